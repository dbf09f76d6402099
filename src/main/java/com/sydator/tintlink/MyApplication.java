/*
 * Holds state for the whole process of the lighting app: at startup it binds to BleService to get
 * the IBle used for every read and write. The per-address maps of characteristics and names are
 * filled by other code, and sendCmd and readValue look up each address in them, skipping any
 * address they don't know. getLightType chains the address-to-name map with LightNames to find the
 * function string for a device. The selected LightDevice, the address array and the shared toast
 * and dialog let the screens share one target and one set of UI helpers.
 */
package com.sydator.tintlink;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.sydator.tintlink.data.LightDevice;
import com.landatia.sdk.ble.BleGattCharacteristic;
import com.landatia.sdk.ble.BleService;
import com.landatia.sdk.ble.IBle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	public BleService mService;
	public IBle mBle;
	public Map<String, Boolean> isWhiteReset = new HashMap<String, Boolean>();
	private ProgressDialog proDialog;
	/**
	 * Maps each device address to the characteristic that commands are written to; an address
	 * without an entry is skipped silently.
	 */
	public HashMap<String, BleGattCharacteristic> gattChMap = new HashMap<String, BleGattCharacteristic>();
	public HashMap<String, BleGattCharacteristic> gattChReadMap = new HashMap<String, BleGattCharacteristic>();
	/**
	 * Maps each address to its device name; getLightType needs the name in this map.
	 */
	public HashMap<String, String> deviceName = new HashMap<String, String>();
	public List<String> connectFailed = new ArrayList<String>();
	public List<String> hasSendDiscover = new ArrayList<String>();
	private LightDevice ldvClick;
	private String[] addr;
	private Toast mToast;

	public static final String ALL_FUNCTION = "RGBCW";
	public static final String NO_CCT1_FUNCTION = "RGRW";
	public static final String NO_CCT2_FUNCTION = "RGBC";
	public static final String TIMER_ONLY_FUNCTION = "TIMER";
	public static final String WHITE_ONLY_FUNCTION = "CW";

	/**
	 * Keys are exact device names, so the match is case-sensitive, which is why two spellings of
	 * one name are listed.
	 */
	public Map<String, String> LightNames = new HashMap<String, String>();

	public static final String SERVICE_ID = "0000FFF0-0000-1000-8000-00805F9B34FB";
	public static final String STATUS_CHARACTER_ID = "0000FFF2-0000-1000-8000-00805F9B34FB";
	public static final String CHARACTER_ID = "0000FFF1-0000-1000-8000-00805F9B34FB";

	@Override
	public void onCreate() {
		super.onCreate();
		Intent bindIntent = new Intent(this, BleService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		LightNames.clear();
		LightNames.put("Tint B7", ALL_FUNCTION);
		LightNames.put("B710", NO_CCT1_FUNCTION);
		LightNames.put("b710", NO_CCT1_FUNCTION);
		LightNames.put("B720", ALL_FUNCTION); // RGBCW
		LightNames.put("B730", ALL_FUNCTION); // RGBCW
		LightNames.put("Tint B7C", NO_CCT2_FUNCTION);
		LightNames.put("Tint B7W", NO_CCT1_FUNCTION);
		LightNames.put("Tint B7S", WHITE_ONLY_FUNCTION);
		LightNames.put("Tint B9", ALL_FUNCTION);
		LightNames.put("B910", ALL_FUNCTION); // RGBCW
		LightNames.put("B930", ALL_FUNCTION); // RGBCW
		LightNames.put("US06", ALL_FUNCTION); // RGBCW
		LightNames.put("Tint B9C", NO_CCT2_FUNCTION);
		LightNames.put("Tint B9W", NO_CCT1_FUNCTION);
		LightNames.put("Tint B9S", WHITE_ONLY_FUNCTION);
		LightNames.put("SML-c9", ALL_FUNCTION);
		LightNames.put("SML-w7", WHITE_ONLY_FUNCTION);
		LightNames.put("ledergb", ALL_FUNCTION);
		LightNames.put("BeeWi SmartLite", ALL_FUNCTION);
		LightNames.put("Strip_RGBC", NO_CCT2_FUNCTION);
		LightNames.put("Strip S20", NO_CCT2_FUNCTION);
		LightNames.put("S1", NO_CCT2_FUNCTION);
		LightNames.put("Tint S2", NO_CCT2_FUNCTION);
		LightNames.put("K4", NO_CCT1_FUNCTION);
		LightNames.put("P9", NO_CCT1_FUNCTION);
		LightNames.put("H1", TIMER_ONLY_FUNCTION);
		LightNames.put("B530", ALL_FUNCTION);
		LightNames.put("SimpleBLEPeripheral", TIMER_ONLY_FUNCTION);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		unbindService(mServiceConnection);
	}

	/**
	 * Makes two lookups, and an unknown address or an unlisted name returns null; an address whose
	 * name is "B720" returns ALL_FUNCTION.
	 */
	public String getLightType(String addr) {
		return LightNames.get(deviceName.get(addr));
	}

	public IBle getIBle() {
		return mBle;
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			mService = ((BleService.LocalBinder) rawBinder).getService();
			// mBle stays null until this callback runs, and sendCmd and readValue use it without
			// checking.
			mBle = mService.getBle();
			if (mBle != null && !mBle.adapterEnabled()) {

			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	public void setLightDevice(LightDevice ld) {
		this.ldvClick = ld;
	}

	public LightDevice getLightDevice() {
		return this.ldvClick;
	}

	public void setAddress(String[] adds) {
		this.addr = adds;
	}

	public String[] getAddr() {
		return this.addr;
	}

	public void sendCmd(byte[] cmd) {
		// Uses the addresses stored by setAddress. They must be set before this is called.
		sendCmd(addr, cmd);
	}

	/**
	 * The same byte array is set on each address's characteristic, and one write request is made
	 * per address that has a characteristic.
	 */
	public void sendCmd(String[] addr, byte[] cmd) {
		int len = addr.length;
		BleGattCharacteristic bgc = null;
		for (int i = 0; i < len; i++) {
			bgc = gattChMap.get(addr[i]);
			if (bgc != null) {
				Log.e("debug", "addr : " + addr[i]);
				bgc.setValue(cmd);
				mBle.requestWriteCharacteristic(addr[i], bgc, "");
			}
		}
	}

	/**
	 * Reads only the first address in the array that has a read characteristic, then stops.
	 */
	public void readValue(String[] addr) {
		BleGattCharacteristic bgc = null;
		int len = addr.length;
		for (int i = 0; i < len; i++) {
			bgc = gattChReadMap.get(addr[i]);
			if (bgc != null) {
				mBle.requestReadCharacteristic(addr[i], bgc);
				break;
			}
		}
	}

	public void showDialog(Context context, String msg) {
		// Each call creates a new dialog and overwrites the reference, so dismissDialog closes
		// only the most recent one.
		proDialog = new ProgressDialog(context,
				android.R.style.Theme_Holo_Panel);
		proDialog.setMessage(msg);
		proDialog.setCancelable(false);
		proDialog.show();
	}

	public void dismissDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}

	/**
	 * Static, so the throttle is shared by every caller in the process.
	 */
	static long lastMusicSend = 0;

	public boolean canMusicSend() {
		// A call at t=1000 passes, one at t=1050 fails without moving the stamp, and one at t=1100
		// passes.
		if (System.currentTimeMillis() - lastMusicSend < 100) {
			return false;
		}
		lastMusicSend = System.currentTimeMillis();
		return true;
	}
	
	public void showToast(int rid){
		showToast(getString(rid));
	}
	
	public void showToast(String str){
		// One toast is created and then reused, so new text replaces the message on screen instead
		// of queuing another toast.
		if(mToast == null){
			mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		}
		mToast.setText(str);
		mToast.show();
	}
}
