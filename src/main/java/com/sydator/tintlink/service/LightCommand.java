/*
 * Builds byte-array command frames for a light, one static template per command kind, and patches
 * a few positions of that template before returning it. Each builder except the on/off one first
 * advances the shared counter. It then writes its parameter bytes and the counter into the
 * template and stores a checksum just before the final byte. The returned arrays are the static
 * templates themselves, so a call overwrites any array an earlier call returned from the same
 * template. rgbChange and rgbcolor are each shared by several builders.
 */
package com.sydator.tintlink.service;

import java.util.Calendar;

public class LightCommand {

	private static byte[] open={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x01,0x0A,0x01,0x01,0x00,0x28,0x0D};
	private static byte[] close={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x01,0x0A,0x01,0x00,0x01,0x28,0x0D};
	private static byte[] speedRate={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x01,0x11,0x01,0x00,0x01,0x28,0x0D};
	private static byte[] rgbChange={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x01,0x0B,0x01,0x09,0x05,0x36,0x0D};
	private static byte[] brightness={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x01,0x0C,0x01,0x01,0x08,0x32,0x0D};
	private static byte[] cctcommand={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x01,0x0e,0x01,0x01,0x0b,0x37,0x0d};
	private static byte[] night={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x01,0x10,0x02,0x03,0x01,0x08,0x32,0x0D};
	private static byte[] timeron={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x00,0x10,0x09,0X01,0x02,0X01,0x00,0x00,0x00,0x05, 00, 05, 8, 50, 13};             //定时开
	private static byte[] timeroff={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x00,0x10,0x09,0X01,0x02,0X02,0x00,0x00,0x00,0x05, 00, 05, 8, 50, 13};           //定时关
	private static byte[] timerOnOff={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x00,0x10,0x09,0X01,0x02, 0X01,0x00,0x00,0x00,0x05,00,05,8,50,13};                 //定时开关
	private static byte[] wakeup={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x01,0x10,0x09,0X02,0X01,0x01,0x00,0x00,0x00,0x05,00,05,8,50,13};             //唤醒
	private static byte[] rgbAddDec={(byte) 0xAA,0x0A,(byte) 0xFC,0x3A,(byte) 0x86,0x01,0x0B,0x01,0x09,0x05,0x36,0x0D};         //rgb值加减
	/**
	 * Shared by getRGBColor, getRGBReset and getWhiteReset, which put 1 or 2 at index 8, data at
	 * 9-13, the counter at 14 and the checksum at 15.
	 */
	private static byte[] rgbcolor={(byte) 0xAA, 0X0A, (byte) 0xfc, 0X3A, (byte) 0X86, 0X01, 0X0d, 0X06, 0X01, 0X00,0x00, 0X00,0X20, 0X30, 0X0f, (byte) 0x90, 0X0d}; 

	/**
	 * One rolling sequence byte, stamped into every frame built after it advances; as a byte it
	 * counts up to 127 and then wraps to -128.
	 */
	private static byte counter=0;
public static int MIN_TIME=3;
public static int MAX_TIME=48;
public static int SHARES=10;
/**
 * Fixed once at class initialisation as (48-3)/(10-1) = 5 by integer division; assigning MIN_TIME,
 * MAX_TIME or SHARES later does not recompute it.
 */
public  static int INTERVAL=(MAX_TIME-MIN_TIME)/(SHARES-1);
	/**
	 * Unlike the other builders, this one neither advances the counter nor recomputes a checksum;
	 * it hands back one of two templates unchanged.
	 */
	public static byte[] getOpenCloseCommand(boolean on){
		byte[] bytes;
		if(on){
			bytes=open;
		}else{
			bytes=close;
		}

		return bytes;
	}
	
	public static byte[] getCCTCommand(int cctvalue){
		advanceCounter();
		// A value outside 0-9 still uses up a counter step, but the array comes back as the
		// previous call left it. Example: cctvalue 0 is sent as 2 and cctvalue 9 as 11.
		if(cctvalue>=0&&cctvalue<=9){
			cctcommand[8]=(byte) (cctvalue+2);
			cctcommand[9]=counter;
			cctcommand[10]=getCheckSum(cctcommand);
			
		}
		return cctcommand;
	}
	/**
	 * 获取亮度命令
	 * @param 亮度值 0-9
	 * @return byte[]
	 */
	public static byte[] getBrightnessCommand(int lightValue){
		advanceCounter();
		// Uses the same +2 offset as the CCT builder, so 0-9 goes out as 2-11; outside that range
		// only the counter changes and no new checksum is written.
		if(lightValue>=0&&lightValue<=9){
			brightness[8]=(byte) (lightValue+2);
			brightness[9]=counter;
			brightness[10]=getCheckSum(brightness);
			
		}
		return brightness;
	}
	  /**
	   * 获取闪烁命令
	   * @return byte[]
	   */
	public static byte[] getFlashCommand(){
		advanceCounter();
		// Flash, fade, strobe, smooth and getColorsCommand all fill the same rgbChange template
		// and differ only in the value put at index 8.
		rgbChange[8]=0x0D;
		rgbChange[9]=counter;
		rgbChange[10]=getCheckSum(rgbChange);
		return rgbChange;
	}
	
	/**
	 * 获取变色命令
	 * @return byte[]
	 */
	public static byte[] getFadeCommand(){
		advanceCounter();
		rgbChange[8]=0x0E;
		rgbChange[9]=counter;
		rgbChange[10]=getCheckSum(rgbChange);
		return rgbChange;
	}
	
	/**
	 * 获取跳变命令
	 * @return byte[]
	 */
	public static byte[] getStrobeCommand(){
		advanceCounter();
		rgbChange[8]=0x0F;
		rgbChange[9]=counter;
		rgbChange[10]=getCheckSum(rgbChange);
		return rgbChange;
	}
	
	/**
	 *  获取渐变命令
	 * @return byte[]
	 */
	public static byte[] getSmoothCommand(){
		advanceCounter();
		rgbChange[8]=0x10;
		rgbChange[9]=counter;
		rgbChange[10]=getCheckSum(rgbChange);
		return rgbChange;
	}
	
	
	/**
	 * 获取速度命令（rgb）
	 * @param 速度值
	 * @return byte[]
	 */
	public static byte[] getSpeedCommand(int speedvalue){
		advanceCounter();
		if(speedvalue>=0&&speedvalue<=9){
			// A higher speed gives a smaller byte: with INTERVAL 5, speed 9 yields 3+0*5 = 3 and
			// speed 0 yields 3+9*5 = 48.
			speedRate[8]=(byte) (MIN_TIME+(9-speedvalue)*INTERVAL);
			speedRate[9]=counter;
			speedRate[10]=getCheckSum(speedRate);
		}
		return speedRate;
	}
	
	/**
	 * 获取颜色改动命令
	 * @param 颜色值
	 * @return byte[]
	 */
	public static byte[] getColorsCommand(byte colorValue){
		advanceCounter();
		// Any byte value is accepted here, with no range check.
		rgbChange[8]=colorValue;
		rgbChange[9]=counter;
		rgbChange[10]=getCheckSum(rgbChange);
		return rgbChange;
	}
	
	/**
	 * 获取夜间模式命令
	 * @return byte[]
	 */
	public static byte[] getNightCommand(){
		advanceCounter();
		// Only the counter and the checksum change; every other night byte stays as declared.
		night[10]=counter;
		night[11]=getCheckSum(night);
		return night;
	}
	
	/**
	 * 获取定时开命令
	 * @param 定时对象，设定时间
	 * @return byte[]
	 */
	public static byte[] getTimerOnCommand(Calendar timer,int timeron_hour,int timeron_minute){
		advanceCounter();
		// The current time goes in reverse order: hour at 13, minute at 12, second at 11, and the
		// target hour and minute follow at 16 and 15. Masking keeps only the low byte, so 25 stays
		// 25 but 300 becomes 44.
		timeron[13]=(byte) (timer.get(Calendar.HOUR_OF_DAY)&0xFF);
		timeron[12]=(byte) (timer.get(Calendar.MINUTE)&0xFF);
		timeron[11]=(byte) (timer.get(Calendar.SECOND)&0xFF);
		timeron[16]=(byte) (timeron_hour&0xFF);
		timeron[15]=(byte) (timeron_minute&0xFF);
		timeron[14]=5;
		timeron[17]=counter;
		timeron[18]=getCheckSum(timeron);
		return timeron;
	}
	
	/**
	 * 获取定时关命令
	 * @param 定时对象，设定时间
	 * @return byte[]
	 */
	public static byte[] getTimerOffCommand(Calendar timer,int timeroff_hour,int timeroff_minute){
		advanceCounter();
		// Same layout as getTimerOnCommand, written into its own template.
		timeroff[13]=(byte) (timer.get(Calendar.HOUR_OF_DAY)&0xFF);
		timeroff[12]=(byte) (timer.get(Calendar.MINUTE)&0xFF);
		timeroff[11]=(byte) (timer.get(Calendar.SECOND)&0xFF);
		timeroff[16]=(byte) (timeroff_hour&0xFF);
		timeroff[15]=(byte) (timeroff_minute&0xFF);
		timeroff[14]=5;
		timeroff[17]=counter;
		timeroff[18]=getCheckSum(timeroff);
		return timeroff;
	}
	
	
	/**
	 * 获取定时开，定时关命令
	 * @param 定时对象，与设定时间（0-24为时）
	 * @return byte[]
	 */
	public static byte[] getTimerOnOffCommand(Calendar timer,int timeron_hour,int timeron_minute,int timeroff_hour,int timeroff_minute){
		advanceCounter();
		// This frame carries no seconds. The current hour and minute sit at 12 and 11, the on time
		// at 14 and 13, and the off time at 16 and 15, each hour one index above its minute.
		timerOnOff[12]=(byte) (timer.get(Calendar.HOUR_OF_DAY)&0xFF);
		timerOnOff[11]=(byte) (timer.get(Calendar.MINUTE)&0xFF);
		timerOnOff[14]=(byte) (timeron_hour&0xFF);
		timerOnOff[13]=(byte) (timeron_minute&0xFF);
		timerOnOff[16]=(byte) (timeroff_hour&0xFF);
		timerOnOff[15]=(byte) (timeroff_minute&0xFF);
		timerOnOff[17]=counter;
		timerOnOff[18]=getCheckSum(timerOnOff);
		return timerOnOff;
	}
	
	/**
	 * 获取唤醒命令
	 * @param 唤醒对象，与设定时间
	 * @return byte[]
	 */
	public static byte[] getWakeupCommand(Calendar wakeup_timer,int wake_hour,int wake_minute){
		advanceCounter();
		// Same positions as the timer-on frame, except that index 14 is never written here and
		// keeps its declared value.
		wakeup[13]=(byte) (wakeup_timer.get(Calendar.HOUR_OF_DAY)&0xFF);
		wakeup[12]=(byte) (wakeup_timer.get(Calendar.MINUTE)&0xFF);
		wakeup[11]=(byte) (wakeup_timer.get(Calendar.SECOND)&0xFF);
		wakeup[16]=(byte) (wake_hour&0xFF);
		wakeup[15]=(byte) (wake_minute&0xFF);
		wakeup[17]=counter;
		wakeup[18]=getCheckSum(wakeup);
		return wakeup;
	}
	/**
	 * 获取rgb颜色值命令
	 * @param 色值（0xffffff）
	 * @return byte[]
	 */
	public static byte[] getRGBColor(int color)
	{
		advanceCounter();
		rgbcolor[8] = 1;
		// Masking drops any top byte, then the 24-bit value is split high to low: 0xFF123456 gives
		// 0x12, 0x34 and 0x56 at indices 9, 10 and 11. Indices 12 and 13 are not written, so they
		// keep whatever the last rgbcolor builder left there.
		rgbcolor[9] = (byte) ((color & 0xffffff) >> 16);
		rgbcolor[10] = (byte) (((color & 0xffffff) >> 8) & 0xff);
		rgbcolor[11] = (byte) ((color & 0xffffff) & 0xff);
		rgbcolor[14] = counter;
		rgbcolor[15] = getCheckSum(rgbcolor);
		
		return rgbcolor;
	}
	/**
	 * 获取RGB颜色重置命令
	 * @return byte[]
	 */
	public static byte[] getRGBReset()
	{
		advanceCounter();
		// Differs from getWhiteReset only in the 1 written at index 8.
		rgbcolor[8] = 1;
		rgbcolor[9] = (byte) 0x80;
		rgbcolor[10] = (byte) 0x80;
		rgbcolor[11] = (byte) 0x80;
		rgbcolor[12] = (byte) 0x80;
		rgbcolor[13] = (byte) 0x80;
		rgbcolor[14] = counter;
		rgbcolor[15] = getCheckSum(rgbcolor);
		
		return rgbcolor;
	}
	/**
	 * 获取白光模式重置命令
	 * @return byte[]
	 */
	public static byte[] getWhiteReset(){
		advanceCounter();
		rgbcolor[8] = 2;
		rgbcolor[9] = (byte) 0x80;
		rgbcolor[10] = (byte) 0x80;
		rgbcolor[11] = (byte) 0x80;
		rgbcolor[12] = (byte) 0x80;
		rgbcolor[13] = (byte) 0x80;
		rgbcolor[14] = counter;
		rgbcolor[15] = getCheckSum(rgbcolor);
		
		return rgbcolor;
	}
	/**
	 * 获取设备rgb色值增加、递减开始，与结束 命令
	 * @param 增加/递减命令值
	 * @return byte[]
	 */
	public static byte[] getRGBAddAndDec(int process)
	{
		advanceCounter();
		// Only the low byte of process is sent, so 256 and 0 produce the same frame.
		rgbAddDec[8] = (byte) (process & 0xff);
		rgbAddDec[9] = counter;
		rgbAddDec[10] = getCheckSum(rgbAddDec);
		
		return rgbAddDec;
	}
	/**
	 * 获取校验码（累加第1位至倒数第3位，再加85）
	 * @param 完整命令数组
	 * @return byte
	 */
	private static  byte getCheckSum(byte[] bytes){
		// The sum is kept in a byte, so it wraps modulo 256 with no error: parts summing to 200,
		// plus 85, give 285, which is stored as 29. The range stops before the checksum slot but
		// includes the counter slot just ahead of it.
		byte sum=0;
		for(int i=1;i<bytes.length-2;i++){
			sum+=bytes[i];
		}
		sum+=85;
		return sum;
	}
	
	// Advances the running counter.
	private static  void advanceCounter(){
		// Runs once per frame, before the counter is copied in; after 127 the byte wraps to -128,
		// which goes out as 0x80.
		counter++;
	}
}
