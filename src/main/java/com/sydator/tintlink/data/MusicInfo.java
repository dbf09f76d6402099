/*
 * Holds one track's metadata and loads its album artwork lazily: getBm fetches and compresses the
 * image through ArtworkUtils on first use and caches it, getRoundbm builds and caches a round copy
 * from that bitmap, and recycle frees whichever of the two exist.
 */
package com.sydator.tintlink.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.hiva.utils.ArtworkUtils;

public class MusicInfo {
	public int id;
	public String name;
	public String url;
	public String artist;
	public String albumName;
	public int albumID;
	public int total;
	private Context mContext;
	private Bitmap bm;
	private Bitmap roundbm;

	public MusicInfo(Context context) {
		mContext = context;
	}

	private Bitmap queryMusicBitmap() {
		// id and albumID must be set before the first getBm call, because the result is cached
		// from then on.
		Bitmap bm = ArtworkUtils.getArtwork(mContext, id, albumID, false);
		return ArtworkUtils.compressImage(bm);
	}

	public Bitmap getBm() {
		if (bm == null) {
			bm = queryMusicBitmap();
		}
		return bm;
	}

	public Bitmap getRoundbm() {
		if (roundbm == null) {
			roundbm = ArtworkUtils.toRoundBitmap(getBm());
		}
		return roundbm;
	}

	public void recycle() {
		if (bm != null) {
			bm.recycle();
		}

		if (roundbm != null) {
			roundbm.recycle();
		}
	}

}
