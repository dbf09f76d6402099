/*
 * Shows the playback screen for the music service: it starts and binds MusicControlService, and
 * once the connection arrives it fills in the track name, total time, seek bar, play/pause icon
 * and cover image from the service's current track. While the player is playing, a runnable calls
 * setCurrState once a second, and each such call schedules the next run, so the time text and seek
 * bar keep moving. The service posts PLAY, COMPLETE and ERROR messages to the handler, which
 * either reads the player again or resets the display. Button clicks call the service for
 * previous, next, play, pause or resume and then refresh the views, and dragging the seek bar
 * seeks. The service field stays null until onServiceConnected, so only onResume and onDestroy
 * check it, and the other handlers assume the screen is already connected.
 */
package com.sydator.tintlink;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.data.MusicInfo;
import com.sydator.tintlink.service.MusicControlService;

public class MusicContorlActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Set from the binder in onServiceConnected and never cleared, because onServiceDisconnected
     * is empty.
     */
    private MusicControlService service;
    private TextView curTev, totalTev, nameTev;
    private SeekBar progSbr;
    private Button listBtn, backBtn, preBtn, controlBtn, nextBtn;
    private ImageView musicPageImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.music_control);

        Intent intent = new Intent(this, MusicControlService.class);
        // Starting the service as well as binding to it keeps it running after onDestroy unbinds,
        // under Android's rules for started services.
        startService(intent);
        bindService(intent, conn, BIND_AUTO_CREATE);

        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (service != null) {
            // 初始化音乐的信息
            initMusicInfo();
        }
    }

    private void initMusicInfo() {
        // If the service has no current track, every view keeps its previous content.
        MusicInfo mInfo = service.getMusic();

        if (mInfo != null) {
            nameTev.setText(mInfo.name);
            totalTev.setText(formatTime(mInfo.total));
            // Both the total time and the progress are formatted as milliseconds, so the seek bar
            // works in milliseconds; a 125000 ms track gives a max of 125000, and the value 62500
            // marks the halfway point.
            progSbr.setMax(mInfo.total);

            // 获得现在状态,是否播放
            MediaPlayer play = service.getMediaPlayer();
            // This also starts the one-second refresh loop if the player is already playing.
            setCurrState(play);

            // 设置播放按钮
            if (play != null && play.isPlaying()) {
                controlBtn.setBackgroundResource(R.drawable.music_pause);
            } else {
                controlBtn.setBackgroundResource(R.drawable.music_play);
            }
            // Falls back to the default picture when the track has no round bitmap.
            Bitmap bp = mInfo.getRoundbm();
            if (bp == null) {
                musicPageImg.setImageResource(R.drawable.music_img);
            } else {
                musicPageImg.setImageBitmap(bp);
            }
        }
    }

    /**
     * Updates the text and the bar once, and schedules the next tick only while playing; after a
     * pause the last tick shows the final position and the loop stops by itself.
     */
    private void setCurrState(MediaPlayer play) {
        if (play != null) {
            // 设置播放进度
            int curr = play.getCurrentPosition();
            curTev.setText(formatTime(curr));
            progSbr.setProgress(curr);
            if (play.isPlaying()) {
                // A pending tick is dropped first, so only one refresh loop runs.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // service is still null when the screen closes before the connection callback.
        if (service != null) {
            service.pause();
            service.setHandler(null);
        }
        // This unbinds on every path, because onCreate always binds.
        unbindService(conn);
        super.onDestroy();
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((MusicControlService.MyBinder) binder).getService();
            // Lets the service post PLAY, COMPLETE and ERROR to this screen's handler.
            service.setHandler(handler);

            // 初始化音乐的信息
            initMusicInfo();
        }
    };
    /**
     * Runs on the main thread, so it can touch views directly; the service reaches it through
     * setHandler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MusicControlService.PLAY:
                // Pending ticks are removed before the player is read again.
                handler.removeCallbacks(runnable);

                // The player can be null here, and setCurrState and the icon check both handle
                // that case.
                MediaPlayer play = service.getMediaPlayer();
                setCurrState(play);
                if (play != null && play.isPlaying()) {
                    controlBtn.setBackgroundResource(R.drawable.music_pause);
                } else {
                    controlBtn.setBackgroundResource(R.drawable.music_play);
                }
                break;
            case MusicControlService.COMPLETE:
            case MusicControlService.ERROR:
                handler.removeCallbacks(runnable);

                // COMPLETE and ERROR reset the display to 00:00 and show the play icon without
                // asking the player.
                curTev.setText(formatTime(0));
                progSbr.setProgress(0);
                controlBtn.setBackgroundResource(R.drawable.music_play);
                break;
            }
        }
    };
    /**
     * One refresh tick; it loops only through the postDelayed call in setCurrState.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            MediaPlayer play = service.getMediaPlayer();
            setCurrState(play);
        }
    };

    private void initUI() {
        listBtn = (Button) findViewById(R.id.music_list_btn);
        backBtn = (Button) findViewById(R.id.music_back_btn);

        musicPageImg = (ImageView) findViewById(R.id.music_page_img);
        controlBtn = (Button) findViewById(R.id.music_control_btn);
        preBtn = (Button) findViewById(R.id.music_pre_btn);
        nextBtn = (Button) findViewById(R.id.music_next_btn);
        nameTev = (TextView) findViewById(R.id.music_name_tev);

        curTev = (TextView) findViewById(R.id.music_cur_tev);
        totalTev = (TextView) findViewById(R.id.music_total_tev);

        progSbr = (SeekBar) findViewById(R.id.music_prog_sbr);

        listBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        controlBtn.setOnClickListener(this);
        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        nameTev.setOnClickListener(this);

        progSbr.setOnSeekBarChangeListener(this);
    }

    /**
     * Takes milliseconds. 125000 gives 125 s and returns "02:05". Minutes are not wrapped at an
     * hour, so 3725000 returns "62:05".
     */
    public String formatTime(int millis) {
        int s = millis / 1000;
        int m = s / 60;
        s = s % 60;
        return String.format("%02d:%02d", m, s);
    }

    /**
     * Time of the last accepted click, shared by every button on this screen.
     */
    public long time = 0;

    @Override
    public void onClick(View v) {
        // Debounce: a click 300 ms after the last accepted one is dropped, while one 600 ms later
        // is handled and resets the stamp.
        if ((System.currentTimeMillis() - time) < 500)
            return;
        time = System.currentTimeMillis();
        if (v == backBtn) {
            finish();
        } else if (v == preBtn) {
            service.previous();
            // The track changed, so the name, total, max and image are read again from the
            // service.
            initMusicInfo();
        } else if (v == nextBtn) {
            service.next();
            initMusicInfo();
        } else if (v == listBtn) {
            // 切换到音乐列表页面
            Intent mIntent = new Intent(this, MusicListActivity.class);
            startActivity(mIntent);
        } else if (v == controlBtn) {
            MediaPlayer player = service.getMediaPlayer();
            // A null player means nothing has been loaded yet; the icon changes only if play()
            // reports success.
            if (player == null) // 还没开始播放
            {
                // 开始播放
                if (service.play()) {
                    controlBtn.setBackgroundResource(R.drawable.music_pause);
                }
            } else {
                if (player.isPlaying()) {
                    // The pending tick is cancelled so the display stops advancing once playback
                    // is paused.
                    handler.removeCallbacks(runnable);
                    // 暂停播放
                    service.pause();
                    controlBtn.setBackgroundResource(R.drawable.music_play);
                } else {
                    // 继续播放
                    service.contPlay();
                    controlBtn.setBackgroundResource(R.drawable.music_pause);
                    // Resuming does not go through setCurrState, so the refresh loop is restarted
                    // here.
                    handler.postDelayed(runnable, 1000);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar v, int value, boolean fromUser) {
        // 判断是否由用户引起的,防止自动播放引起的进度变化事件
        if (fromUser) {
            // The value is in milliseconds because the max was set from the track total.
            service.seekTo(value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
    }

}
