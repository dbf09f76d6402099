/*
 * Lists the tracks that the music service holds, and starts playing the one the user taps. It only
 * binds to the service and does not start it. The adapter is created empty in onCreate and gets
 * its data only in onServiceConnected, so the list stays blank until the connection arrives.
 */
package com.sydator.tintlink;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.data.MusicListAdapter;
import com.sydator.tintlink.service.MusicControlService;

public class MusicListActivity extends Activity implements
        AdapterView.OnItemClickListener {
    private MusicControlService service;
    public ListView musicsLst;

    private MusicListAdapter adapter; // 音乐列表适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进行服务的绑定
		Intent intent = new Intent(this, MusicControlService.class);
		// The connection callback runs later on the main thread, after onCreate returns, so the
		// adapter below already exists when it fills the list.
		bindService(intent, conn, BIND_AUTO_CREATE);

        setContentView(R.layout.activity_music_list);
        musicsLst = (ListView) findViewById(R.id.idLVMusicList);
        musicsLst.setOnItemClickListener(this);

        // 初始化列表的适配器
        adapter = new MusicListAdapter(this);
        musicsLst.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        unbindService(conn);
        super.onDestroy();
    }


    /**
     * Gets the service from the binder and hands its track list to the adapter.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((MusicControlService.MyBinder) binder).getService();

            // 提供数据给列表
            adapter.setMusicData(service.getMusicDatas());
            adapter.notifyDataSetChanged(); // 提示UI刷新
        }
    };

    public long time = 0;
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        // The row position is passed straight to the service as the track index, so the list order
        // must match the service's data.
        service.play(index);
    }
}
