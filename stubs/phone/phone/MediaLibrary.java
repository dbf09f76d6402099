/*
 * Phone stand-in (Robolectric): the media library, a ContentProvider for authority "media" that
 * answers the audio query with the tracks a run gives, applying the query's selection, and serves
 * album covers. Each track's file is made known to the player as well.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MediaLibrary extends ContentProvider {
    private static MediaLibrary library;
    private SQLiteDatabase db;

    /** Starts an empty library. */
    static void install() {
        if (library != null) {
            library.db.close();
        }
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
    }

    /** Adds a track on external storage; the player knows its file. */
    public static void add(int id, String title, int duration, String path, int albumId,
            String album, String artist) {
        ContentValues track = new ContentValues();
        track.put(Media._ID, id);
        track.put(Media.TITLE, title);
        track.put(Media.DURATION, duration);
        track.put(Media.DATA, path);
        track.put(Media.ALBUM_ID, albumId);
        track.put(Media.ALBUM, album);
        track.put(Media.ARTIST, artist);
        library.db.insert("audio", null, track);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(duration, 100));
    }

    /** Gives an album a cover of one colour. */
    public static void cover(int albumId, int color) throws IOException {
        Bitmap art = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        art.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(coverFile(albumId))) {
            art.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static File coverFile(long albumId) {
        return new File(library.getContext().getCacheDir(), "albumart" + albumId + ".png");
    }

    @Override
    public boolean onCreate() {
        library = this;
        db = SQLiteDatabase.create(null);
        db.execSQL("create table audio (" + Media._ID + " integer primary key, " + Media.TITLE
                + " text, " + Media.DURATION + " integer, " + Media.DATA + " text, "
                + Media.ALBUM_ID + " integer, " + Media.ALBUM + " text, " + Media.ARTIST
                + " text)");
        return true;
    }

    /** Tracks are all on external storage; internal storage has none. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String where = "internal".equals(uri.getPathSegments().get(0)) ? "0" : "1";
        if (selection != null) {
            where += " and (" + selection + ")";
        }
        return db.query("audio", projection, where, selectionArgs, null, null, sortOrder);
    }

    /** Album art, at albumart/ID. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File cover = coverFile(Long.parseLong(uri.getLastPathSegment()));
        if (!cover.exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(cover, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, whereas the system media provider gives a MIME type for the
        // audio URIs it serves.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row and gives null, unlike the system media provider, which stores the values
        // and gives the new row's URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and reports 0 rows, where the system media provider deletes the matching
        // rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
