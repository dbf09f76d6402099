/*
 * Feeds a list view with MusicInfo rows, showing each track's artwork, name and an artist and
 * album line, and reuses row views through a ViewHolder kept in the view's tag. setMusicData swaps
 * in the list by reference, and the view redraws only after notifyDataSetChanged.
 */
package com.sydator.tintlink.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydator.smartbulbs.R;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {
	public ArrayList<MusicInfo> musicData;
	private final Context context;
	private final LayoutInflater inflater;

	public MusicListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setMusicData(ArrayList<MusicInfo> data) {
		musicData = data;
	}

	@Override
	public int getCount() {
		// Before setMusicData is called, or after it is given null, the list shows no rows.
		return musicData == null ? 0 : musicData.size();
	}

	@Override
	public Object getItem(int position) {
		return musicData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.music_list_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.idIVMusicItemImage);
			holder.textMusicName = (TextView) convertView
					.findViewById(R.id.idMusicItemName);
			holder.textDetailInfo = (TextView) convertView
					.findViewById(R.id.idMusicItemDetailInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MusicInfo mi = musicData.get(position);
		
		// getBm loads and caches the artwork the first time a track is shown, so that load runs
		// inside getView on the thread drawing the list.
		holder.img.setImageBitmap(mi.getBm());
		holder.textMusicName.setText(mi.name);
		holder.textDetailInfo.setText(mi.artist
				+ "  " + mi.albumName);
		return convertView;
	}
	

	private class ViewHolder {
		ImageView img;
		TextView textMusicName;
		TextView textDetailInfo;
	}

}
