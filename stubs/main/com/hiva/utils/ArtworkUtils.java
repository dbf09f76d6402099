/*
 * Replacement for the outside com.hiva.utils.ArtworkUtils: only the calls the app makes. Album art
 * comes from the media library; every call answers null for a null bitmap or a missing cover.
 */
package com.hiva.utils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import java.io.InputStream;

public class ArtworkUtils {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    /** The longest side a compressed cover keeps, in pixels. */
    private static final int MAX_SIDE = 240;

    /** The cover of the track's album, or null when the library has none. */
    public static Bitmap getArtwork(Context context, long songId, long albumId,
            boolean allowDefault) {
        if (albumId < 0) {
            return null;
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(
                    ContentUris.withAppendedId(ALBUM_ART, albumId));
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Scales the bitmap down so that its longest side is at most MAX_SIDE. */
    public static Bitmap compressImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                bitmap.getHeight() * MAX_SIDE / side, true);
    }

    /** Crops the centre square of the bitmap to a circle. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (side - bitmap.getWidth()) / 2f,
                (side - bitmap.getHeight()) / 2f, paint);
        return out;
    }
}
