package com.sydator.tintlink.data;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * One class serves both as a single light (btDevice, ld) and as a group (gd, ldList), told apart
 * by isGroup.
 */
public class LightDevice {
	public final static byte FLASH = 0;
	public final static byte FADE = 1;
	public final static byte STROBE = 2;
	public final static byte SMOOTH = 3;
	/**
	 * NONE means no speed effect is active; exitSpeed resets to it.
	 */
	public final static byte NONE = -1;
	public boolean isGroup;
	public ArrayList<LightDevice> ldList = new ArrayList<LightDevice>();
	public DatabaseHelper.GroupData gd;
	public DatabaseHelper.LightData ld;
	public BluetoothDevice btDevice;
	public boolean isOn = true;
	public boolean isConnect = false;
	public int rgbBright;
	public int cctBright;
	public byte speedMode = NONE;
	public int speed;
	public int cct;
	public byte red;
	public byte green;
	public byte blue;
	
	public LightDevice() {
		isGroup = false;
	}
	
	public void exitSpeed() {
		speedMode = NONE;
	}
	
	// Adds the device unless one with the same address is already in the list.
	public boolean addLightDevice(LightDevice ld) {
		for(LightDevice ldv : ldList) {
			if(ldv.btDevice.getAddress().equals(ld.btDevice.getAddress())) {
				return false;
			}
		}
		return ldList.add(ld);
	}
	
	public boolean switchOnOff() {
		// Returns the new state after flipping.
		return isOn = !isOn;
	}
}
