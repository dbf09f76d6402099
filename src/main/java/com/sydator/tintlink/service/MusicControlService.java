/*
 * Runs as a bound Android service that plays audio found through MediaStore and turns its loudness
 * into colour commands for the light. onCreate fills musicDatas once, from external storage and
 * then internal storage. play(id) picks an entry, lazily builds one MediaPlayer plus a Visualizer
 * on that player's audio session, and prepares the track asynchronously. When preparation
 * finishes, the track starts, PLAY goes to the client's Handler, and waveform captures feed the
 * average amplitude through LightCommand.getRGBColor to MyApplication.sendCmd whenever
 * canMusicSend allows. Clients bind, get the instance through MyBinder, register a Handler and
 * then drive playback; onDestroy releases the player, the visualizer and each MusicInfo.
 */
package com.sydator.tintlink.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.audiofx.Visualizer;
import android.media.audiofx.Visualizer.OnDataCaptureListener;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import com.sydator.tintlink.MyApplication;
import com.sydator.tintlink.data.MusicInfo;

import java.io.IOException;
import java.util.ArrayList;

public class MusicControlService extends Service {
	/**
	 * Message codes sent to the registered Handler when preparation finishes, when playback
	 * completes and on error.
	 */
	public static final int PLAY=0;
	public static final int COMPLETE=1;
	public static final int ERROR=2;
	private Handler handler;
	private MediaPlayer mPlayer;
	private Visualizer mVisualizer;
	private MyApplication ma;
	/**
	 * Index into musicDatas of the current track; previous and next move it with wrap-around.
	 */
	private int id;
	private MusicInfo mMusicInfo;
	private ArrayList<MusicInfo> musicDatas=new ArrayList<MusicInfo>();
	int min=0;
	int max=0;
	public MusicControlService() {
	}
	public MediaPlayer getMediaPlayer(){
		return mPlayer;
	}
	public ArrayList<MusicInfo> getMusicDatas(){
		return musicDatas;
	}
	public MusicInfo getMusic(){
		// Null while the list is empty, otherwise the entry at the current index.
		return musicDatas.isEmpty()?null:musicDatas.get(id);
	}
	public void setHandler(Handler handler){
		this.handler=handler;
	}
	public class MyBinder extends Binder{
		/**
		 * Gives a bound client this very service instance, so it can call the service's methods
		 * directly.
		 */
		public MusicControlService getService(){
			return MusicControlService.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("debug", "onCreate");
		ma=(MyApplication) getApplication();
		queryMusic();
	}
	private void queryMusic() {
		Uri externalContentUri = Media.EXTERNAL_CONTENT_URI;// 外部
		Uri internalContentUri = Media.INTERNAL_CONTENT_URI;// 内部

		// External entries are added first, so their indices come before the internal ones.
		query(externalContentUri);
		query(internalContentUri);

	}

	private void query(Uri uri) {

		// MediaStore reports duration in milliseconds, so tracks of 30 seconds or less are
		// skipped.
		String selection = Media.DURATION + " > 30000";
		Cursor cursor = getContentResolver().query(uri, null, selection, null,
				null);
		// A null cursor or an empty result adds nothing; columns are looked up by name for each
		// row.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					MusicInfo musicInfo=new MusicInfo(this);
					musicInfo.id=cursor.getInt(cursor.getColumnIndex(Media._ID));
					musicInfo.name=cursor.getString(cursor
							.getColumnIndex(Media.TITLE));
					musicInfo.total=cursor.getInt(cursor
							.getColumnIndex(Media.DURATION));
					musicInfo.url=cursor.getString(cursor
							.getColumnIndex(Media.DATA));
					musicInfo.albumID=cursor.getInt(cursor
							.getColumnIndex(Media.ALBUM_ID));
					musicInfo.albumName=cursor.getString(cursor
							.getColumnIndex(Media.ALBUM));
					musicInfo.artist=cursor.getString(cursor
							.getColumnIndex(Media.ARTIST));
					musicDatas.add(musicInfo);
				} while (cursor.moveToNext());
				
			}
			cursor.close();

		}
	}
	private void initMediaPlayer() {
		/* create media player */
		mPlayer = new MediaPlayer();
		mPlayer.setLooping(true);
		mPlayer.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.e("debug", "onPrepared");
				// Playback starts only here, once prepareAsync completes; play itself never calls
				// start.
				mp.start();
				if (handler!=null) {
					handler.sendEmptyMessage(PLAY);
				}
				mVisualizer.setEnabled(true);
			}
		});
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e("debug", "onCompletion");
				if (handler != null) {
					handler.sendEmptyMessage(COMPLETE);
				}
			}
		});
		mPlayer.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("debug", "onError");
				if (handler != null) {
					handler.sendEmptyMessage(ERROR);
				}
				// Returning false makes MediaPlayer also call the completion listener, so the
				// handler gets ERROR followed by COMPLETE.
				return false;
			}
		});
      
		/* create Visualizer */
		// The Visualizer is tied to this player's audio session, so it only hears this player's
		// output.
		mVisualizer = new Visualizer(mPlayer.getAudioSessionId());
		int[] range = Visualizer.getCaptureSizeRange();
		// The smallest capture size keeps each waveform buffer short.
		mVisualizer.setCaptureSize(range[0]);
		mVisualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);
		// Captures at half the maximum rate and asks for both waveform and FFT data, but only the
		// waveform callback does any work.
		mVisualizer.setDataCaptureListener(new OnDataCaptureListener() {
			
			@Override
			public void onWaveFormDataCapture(Visualizer visualizer,
					byte[] waveform, int samplingRate) {
				if (ma.canMusicSend()) {
					int intensity=0;
					// Samples are 8-bit unsigned, centred on 128 (silence).
					for (byte b : waveform) {
						intensity+=Math.abs((b & 0xFF) - 128);
					}
					// 按平均振幅映射到 0x000000-0xFFFFFF
					intensity=(int) (0xFFFFFFL*intensity/(128*waveform.length));
					ma.sendCmd(LightCommand.getRGBColor(intensity));
				}
			}
			
			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] fft,
					int samplingRate) {
				
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, true);
		mVisualizer.setEnabled(true);
	}
	/**
	 * 播放
	 * @return
	 */
	public boolean play(){

		 return play(id);
	}
	/**
	 * 播放
	 * @return
	 */
	public boolean play(int id){
		this.id=id;
		// For an index outside the list this returns false without touching the player.
		if(id<0||id>=musicDatas.size())
			return false;
		
		mMusicInfo=musicDatas.get(id);
		if(mPlayer==null){
			initMediaPlayer();
		}else{
			// reset puts a reused player back in the idle state, which setDataSource requires.
			mPlayer.reset();
		}
		
		try {
			  mPlayer.setDataSource(mMusicInfo.url);  
		      mPlayer.prepareAsync();
		      // True only means that preparation has started; the outcome arrives later as a PLAY
		      // or ERROR message.
		      return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	/**
	 * 暂停
	 */
	public void pause(){
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mVisualizer.setEnabled(false);
		}
	}
	/**
	 * 继续播放
	 */
	public void contPlay() {
		// Requires play to have run first, since mPlayer and mVisualizer are built lazily there.
		if (!mPlayer.isPlaying()) {
			mPlayer.start();
			mVisualizer.setEnabled(true);
		}
	}
	/**
	 * 进度
	 */
	public void seekTo(int curPosition){
		try {
			// mMusicInfo is set only after play accepts an index, just before it builds mPlayer,
			// so this check keeps seekTo from running before play.
			if (mMusicInfo != null && musicDatas!= null) {
				mPlayer.seekTo(curPosition);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void previous(){
		// Wraps both ways: with 5 tracks, previous from 0 goes to 4 and next from 4 goes to 0.
		if(id==0)
			id=musicDatas.size()-1;
		else
			id--;
		play(id);
	}
	public void next(){
		if(id==musicDatas.size()-1)
			id=0;
		else 
			id++;
		play(id);
	}
	//根据byte[]数组  转化成16进制  地址之间使用":"  隔开
		public static String bytesToHex(byte[] src) {
			return bytesToHex(src,0,src.length);
		}
		
		//根据byte[]数组  从某个位置取  部分byte  转化成16进制  地址之间使用":"  隔开
		public static String bytesToHex(byte[] src,int fromIndex,int len) {
			
			// Precondition: fromIndex+len must not exceed src.length. Example: {0x0A,(byte)0xFC}
			// gives "0A:FC".
			if(src==null||src.length<=fromIndex){
				return null;
			}
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < len; i++) {
				// Masking maps negative bytes to 0-255, so 0xFC prints as FC rather than as a
				// sign-extended int.
				int v = src[i+fromIndex] & 0xFF;
				if (v < 16) { // 如果十六制数小于16，则在前面补全一个0，保证表示为两位数；

					stringBuilder.append(0);
				}
				String temp = Integer.toHexString(v).toUpperCase();
				stringBuilder.append(temp+":");
			}
			
			// Removes the colon left after the last byte.
			stringBuilder.delete(stringBuilder.length()-1,stringBuilder.length());
			return stringBuilder.toString();
		}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
		}
		if (mVisualizer != null) {
			mVisualizer.release();
		}
		// Each loaded entry is recycled, but the list itself is not cleared.
		for (MusicInfo mi : musicDatas) {
			mi.recycle();
		}
	}
}
