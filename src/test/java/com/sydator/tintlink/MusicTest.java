/*
 * Robolectric tests for the music player reached from a light's colour page. Each test builds the
 * player through player(), which seeds MediaLibrary, presses through to MusicContorlActivity and
 * binds its own connection to MusicControlService, so assertions can read the service's track list
 * and media player directly. Button presses go through press(), which waits out the half-second
 * guard in real time before clicking and running Phone. The tests then check the screen text, the
 * play/pause icon, the seek bar in milliseconds, the frames the bulb receives while audio plays,
 * the track list screen, and the reset after completion or error.
 */
package com.sydator.tintlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.service.MusicControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Light;
import phone.MediaLibrary;
import phone.Phone;
import phone.PhoneVisualizer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * The bulb whose frames list the loudness test reads. StartTest shows model B730 listed under
     * the name Bulbo, which is the name passed to ControlTest.control.
     */
    final Light bulb = new Light("B730", "11:22:33:44:55:01", ControlTest.WHITE);
    /**
     * Filled in by the connection bound in player() and read by every test after that.
     */
    MusicControlService service;

    /** Opens the player from the colour page, with the given library. */
    MusicContorlActivity player(boolean tracks) throws Exception {
        ControlActivity control = ControlTest.control("Bulbo", bulb);
        if (tracks) {
            // Jingle lasts 20000 ms, and the tests expect only two tracks in the service and the
            // list, Morning then Evening, so the player leaves this entry out.
            MediaLibrary.add(1, "Jingle", 20000, "/sdcard/Music/jingle.mp3", 9, "Ads", "Nobody");
            MediaLibrary.add(2, "Morning", 125000, "/sdcard/Music/morning.mp3", 10, "Sunrise", "Ana");
            MediaLibrary.add(3, "Evening", 200000, "/sdcard/Music/evening.mp3", 11, "Sunset", "Bo");
            // Only album 10 (Morning) gets a cover. Evening's album 11 has none, which the list
            // test and the page-image check after skipping both rely on.
            MediaLibrary.cover(10, 0xFFFF8800);
        }
        // Opens the colour page's RGB tab and then its music button; each press waits out the
        // guard.
        press(control, R.id.control_rbg_rbt);
        press(control, R.id.rgb_music_btn);
        MusicContorlActivity player = Phone.follow(control);
        // Binds a second connection from the application, so the test holds the same service
        // instance the player uses. This connection is never unbound, so the single unbound
        // connection checked at the end of the first test is the player's.
        RuntimeEnvironment.getApplication().bindService(
                new Intent(player, MusicControlService.class), new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        service = ((MusicControlService.MyBinder) binder).getService();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, 0);
        // Lets the queued connection callback run, so service is set before any test reads it.
        Phone.run(0);
        return player;
    }

    /** Presses a button after the player's half-second guard. */
    static void press(Activity screen, int id) throws InterruptedException {
        // The wait is real time, 10 ms past the half second, and is not a Phone.run step.
        Thread.sleep(510);
        screen.findViewById(id).performClick();
        Phone.run(0);
    }

    /**
     * The row's cover view must hold a BitmapDrawable or the cast throws. A row without album art
     * gives a null bitmap here, as the list test expects for Evening.
     */
    static Bitmap bitmap(View row) {
        ImageView cover = (ImageView) row.findViewById(R.id.idIVMusicItemImage);
        return ((BitmapDrawable) cover.getDrawable()).getBitmap();
    }

    static int icon(Activity screen) {
        View control = screen.findViewById(R.id.music_control_btn);
        // Reports which drawable resource the button's background came from. R.drawable.music_play
        // means the player is paused, and music_pause means it is playing.
        return shadowOf(control.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playerPlaysPausesSkipsSeeksAndCloses() throws Exception {
        MusicContorlActivity player = player(true);
        // Three tracks were added but only two are expected, because the 20000 ms Jingle is left
        // out.
        assertEquals(2, service.getMusicDatas().size());
        assertEquals("Morning", ControlTest.text(player, R.id.music_name_tev));
        // Morning's 125000 ms is 125 s, which shows as 02:05.
        assertEquals("02:05", ControlTest.text(player, R.id.music_total_tev));
        // Nothing is playing yet, so the button offers play.
        assertEquals(R.drawable.music_play, icon(player));
        ImageView cover = (ImageView) player.findViewById(R.id.music_page_img);
        assertNotNull(((BitmapDrawable) cover.getDrawable()).getBitmap());

        press(player, R.id.music_control_btn);
        assertEquals(R.drawable.music_pause, icon(player));
        Phone.run(100);
        assertTrue(service.getMediaPlayer().isPlaying());
        SeekBar bar = (SeekBar) player.findViewById(R.id.music_prog_sbr);
        Phone.run(1500);
        int at = bar.getProgress();
        Phone.run(1000);
        // A further 1000 ms of playback must move the bar by 1000, within 50, so its progress
        // counts milliseconds.
        assertEquals(at + 1000f, bar.getProgress(), 50f);
        // The current-time label must match the activity's own formatTime applied to the bar
        // value.
        assertEquals(player.formatTime(bar.getProgress()), ControlTest.text(player, R.id.music_cur_tev));
        press(player, R.id.music_control_btn);
        assertEquals(R.drawable.music_play, icon(player));
        at = bar.getProgress();
        Phone.run(2000);
        // While paused, 2000 ms pass with no progress at all.
        assertEquals(at, bar.getProgress());
        assertFalse(service.getMediaPlayer().isPlaying());
        press(player, R.id.music_control_btn);
        assertTrue(service.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.music_pause, icon(player));

        // Next goes from Morning to Evening and then wraps back to Morning; previous from Morning
        // wraps to Evening.
        press(player, R.id.music_next_btn);
        assertEquals("Evening", ControlTest.text(player, R.id.music_name_tev));
        press(player, R.id.music_next_btn);
        assertEquals("Morning", ControlTest.text(player, R.id.music_name_tev));
        press(player, R.id.music_pre_btn);
        assertEquals("Evening", ControlTest.text(player, R.id.music_name_tev));
        // Evening's album has no cover, so the page image falls back to the music_img drawable.
        assertEquals(R.drawable.music_img,
                shadowOf(cover.getDrawable()).getCreatedFromResId());
        Phone.run(200);
        // Dragging to three quarters of Evening's 200000 ms asks for about 150000. That is why
        // progress must exceed 100000 and the media player's position must follow the bar within
        // 200 ms.
        WhitePageTest.drag(player, R.id.music_prog_sbr, 0.75f);
        Phone.run(100);
        assertEquals(bar.getProgress(), service.getMediaPlayer().getCurrentPosition(), 200f);
        assertTrue(bar.getProgress() > 100000);

        press(player, R.id.music_back_btn);
        assertTrue(player.isFinishing());
        // Leaving the player stops playback. The one unbound connection is the player's, since the
        // test's own connection is still bound.
        Phone.back();
        assertFalse(service.getMediaPlayer().isPlaying());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getUnboundServiceConnections().size());
        // A player built straight from Robolectric, outside the colour page flow, must also be
        // created and destroyed without throwing.
        Robolectric.buildActivity(MusicContorlActivity.class).create().destroy();
    }

    @Test
    public void loudnessColoursTheLightsWhilePlaying() throws Exception {
        MusicContorlActivity player = player(true);
        // PhoneVisualizer hands the app this waveform, and the frame produced from it is checked
        // byte by byte below.
        PhoneVisualizer.waveform = new byte[] {64, (byte) 192};
        press(player, R.id.music_control_btn);
        int sent = bulb.frames.size();
        // Within 300 ms of starting play, exactly one frame goes out.
        Phone.run(300);
        assertEquals(sent + 1, bulb.frames.size());
        assertEquals(0x0d, bulb.lastFrame()[6]);
        assertEquals(0x7F, bulb.lastFrame()[9]);
        assertEquals((byte) 0xFF, bulb.lastFrame()[11]);
        // A different waveform must give a different byte 9: 0x0F instead of 0x7F.
        PhoneVisualizer.waveform = new byte[] {(byte) 128, (byte) 128, (byte) 128, (byte) 160};
        // The test waits 110 ms of real time, plus a Phone.run step, before it expects the second
        // frame.
        Thread.sleep(110);
        Phone.run(100);
        assertEquals(sent + 2, bulb.frames.size());
        assertEquals(0x0F, bulb.lastFrame()[9]);

        // After pausing, no frame goes out over the next 500 ms, even with the same real-time wait
        // as above.
        press(player, R.id.music_control_btn);
        sent = bulb.frames.size();
        Thread.sleep(110);
        Phone.run(500);
        assertEquals(sent, bulb.frames.size());
    }

    @Test
    public void listShowsEveryTrackAndPlaysTheOneTapped() throws Exception {
        MusicContorlActivity player = player(true);
        // The list button opens MusicListActivity, which shows the same two tracks in the same
        // order.
        press(player, R.id.music_list_btn);
        MusicListActivity list = Phone.follow(player);
        ListView rows = (ListView) list.findViewById(R.id.idLVMusicList);
        assertEquals(2, rows.getAdapter().getCount());
        View morning = rows.getAdapter().getView(0, null, rows);
        assertEquals("Morning", ((TextView) morning.findViewById(R.id.idMusicItemName)).getText());
        // The detail line is the artist, two spaces, then the album.
        assertEquals("Ana  Sunrise",
                ((TextView) morning.findViewById(R.id.idMusicItemDetailInfo)).getText().toString());
        assertNotNull(bitmap(morning));
        View evening = rows.getAdapter().getView(1, null, rows);
        // Evening's album has no cover, so its row bitmap is null.
        assertNull(bitmap(evening));

        // Taps position 1 (Evening) with a null view. Playback starts from the list, and going
        // back shows the player updated to that track and playing.
        rows.performItemClick(null, 1, 1);
        Phone.run(200);
        assertEquals("Evening", service.getMusic().name);
        assertTrue(service.getMediaPlayer().isPlaying());
        Phone.back();
        assertEquals("Evening", ControlTest.text(player, R.id.music_name_tev));
        assertEquals(R.drawable.music_pause, icon(player));
    }

    @Test
    public void emptyLibraryLeavesThePlayerEmpty() throws Exception {
        MusicContorlActivity player = player(false);
        // With no tracks, play and previous do nothing: no media player is made, the name stays
        // empty and the icon stays on play.
        press(player, R.id.music_control_btn);
        press(player, R.id.music_pre_btn);
        assertEquals("", ControlTest.text(player, R.id.music_name_tev));
        assertNull(service.getMediaPlayer());
        assertEquals(R.drawable.music_play, icon(player));
    }

    @Test
    public void completionOrErrorResetsTheDisplay() throws Exception {
        MusicContorlActivity player = player(true);
        press(player, R.id.music_control_btn);
        Phone.run(1200);
        // Robolectric's shadow fires the completion listener as if the track had ended. The time
        // label must return to 00:00 and the icon to play.
        shadowOf(service.getMediaPlayer()).invokeCompletionListener();
        Phone.run(0);
        assertEquals("00:00", ControlTest.text(player, R.id.music_cur_tev));
        assertEquals(R.drawable.music_play, icon(player));
        // Next, pressed after completion, starts playing again.
        press(player, R.id.music_next_btn);
        Phone.run(1200);
        assertEquals(R.drawable.music_pause, icon(player));
        // A what value of 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN. An error must reset the display
        // the same way completion does.
        shadowOf(service.getMediaPlayer()).invokeErrorListener(1, 0);
        Phone.run(0);
        assertEquals("00:00", ControlTest.text(player, R.id.music_cur_tev));
        assertEquals(R.drawable.music_play, icon(player));
    }

    @Test
    public void bytesToHex() {
        // For a whole array the result is upper-case hex pairs joined by colons. With (array, 1,
        // 1), only the byte at index 1 is taken.
        assertEquals("0A:FF", MusicControlService.bytesToHex(new byte[] {0x0A, (byte) 0xFF}));
        assertEquals("FF", MusicControlService.bytesToHex(new byte[] {0x0A, (byte) 0xFF}, 1, 1));
        // A null array gives null, and so does a start index past the end of a one-byte array.
        assertNull(MusicControlService.bytesToHex(null, 0, 1));
        assertNull(MusicControlService.bytesToHex(new byte[] {0x0A}, 1, 1));
    }
}
