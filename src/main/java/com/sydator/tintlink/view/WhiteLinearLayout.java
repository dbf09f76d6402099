/*
 * A LinearLayout panel that controls a white-light device. Its buttons and seek bars change colour
 * temperature and brightness, toggle power, send a night command, and open timer and wake-up
 * dialogs. Each change is first written into the LightDevice held by the application, and then a
 * command built by LightCommand is sent through the application's sendCmd. The timer and wake-up
 * times are saved to the "setting" SharedPreferences and read back only when each dialog is first
 * built; after that the dialog is reused. setNoCCT turns off the colour-temperature controls, and
 * later power toggles leave them off.
 */
package com.sydator.tintlink.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.MyApplication;
import com.sydator.tintlink.data.LightDevice;
import com.sydator.tintlink.service.LightCommand;

import java.util.Calendar;

public class WhiteLinearLayout extends LinearLayout implements View.OnClickListener {

	private ImageButton cctMinusImb;
	private SeekBar cctSkb;
	private ImageButton cctAddImb;
	private ImageButton brightMinusImb;
	private SeekBar brightSkb;
	private ImageButton brightAddImb;
	private Button onOffBtn;
	private Button timerBtn;
	private Button alarmBtn;
	private Button sleepBtn;
	
	private MyApplication myAppl;
	private AlertDialog timerDialog;
	private AlertDialog wakeUpDialog;
	private int timerOnHour;
	private int timerOnMinute;
	private int timerOffHour;
	private int timerOffMinute;
	private int wakeUpHour;
	private int wakeUpMinute;

	/**
	 * Keys inside the SETTING preferences file; the two dialogs read them with a default of 0 and
	 * write them back after a valid confirm.
	 */
	private String WAKE_UP_HOUR="wakeUpHour";
	private String WAKE_UP_MINUTE="wakeUpMinute";
	private final String SETTING="setting";
	private final String TIMER_ON_HOUR = "timerOnHour";
	private final String TIMER_ON_MINUTE = "timerOnMinute";
	private final String TIMER_OFF_HOUR = "timerOffHour";
	private final String TIMER_OFF_MINUTE = "timerOffMinute";
	private SharedPreferences sp;
	
	private LightDevice device;	
	
	public WhiteLinearLayout(Context context) {
		super(context);
		myAppl = (MyApplication) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.white_linear_layout, this);
		device = myAppl.getLightDevice();
		initUI();
		// sp is assigned after initUI, which works because only the dialog methods read it, and
		// those run from clicks after construction.
		sp = getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
	}
	
	private void initUI(){
		cctMinusImb = (ImageButton) findViewById(R.id.white_cct_minus_imb);
		cctSkb = (SeekBar) findViewById(R.id.white_cct_skb);
		cctAddImb = (ImageButton) findViewById(R.id.white_cct_add_imb);
		brightMinusImb = (ImageButton) findViewById(R.id.white_brgiht_minus_imb);
		brightSkb = (SeekBar) findViewById(R.id.white_bright_skb);
		brightAddImb = (ImageButton) findViewById(R.id.white_bright_add_imb);
		onOffBtn = (Button) findViewById(R.id.white_on_off_btn);
		timerBtn = (Button) findViewById(R.id.white_timer_btn);
		alarmBtn = (Button) findViewById(R.id.white_alarm_btn);
		sleepBtn = (Button) findViewById(R.id.white_sleep_btn);
		
		cctMinusImb.setOnClickListener(this);
		cctAddImb.setOnClickListener(this);
		brightMinusImb.setOnClickListener(this);
		brightAddImb.setOnClickListener(this);
		onOffBtn.setOnClickListener(this);
		timerBtn.setOnClickListener(this);
		alarmBtn.setOnClickListener(this);
		sleepBtn.setOnClickListener(this);
		cctSkb.setOnSeekBarChangeListener(seekListener);
		brightSkb.setOnSeekBarChangeListener(seekListener);
	}

	@Override
	public void onClick(View v) {
		if(v == cctMinusImb){

			// SeekBar.setProgress clamps to the bar's range, so at the lower end setProgress(0 -
			// 1) leaves the progress at 0; it then still equals device.cct, and no command is
			// sent. A programmatic setProgress reaches seekListener with fromUser false, so that
			// listener sends nothing more.
			cctSkb.setProgress(device.cct-1);//cctMinusImb点击时相当于减去1，然后cct的值就相当于cctsbk.getProgress（）
			if(device.cct != cctSkb.getProgress()){
				device.cct = cctSkb.getProgress();
				// exitSpeed is called on every colour-temperature change, but the brightness paths
				// below never call it.
				device.exitSpeed();
				myAppl.sendCmd(LightCommand.getCCTCommand(device.cct));
			}
			
		}else if(v == cctAddImb){
			cctSkb.setProgress(device.cct+1);
			if(device.cct != cctSkb.getProgress()){
				device.cct = cctSkb.getProgress();
				device.exitSpeed();
				myAppl.sendCmd(LightCommand.getCCTCommand(device.cct));
			}
			
		}else if(v == brightMinusImb){
			// Same clamping rule as the CCT buttons: a step past either end of brightSkb changes
			// nothing and sends nothing.
			brightSkb.setProgress(device.cctBright - 1);
			if(device.cctBright != brightSkb.getProgress()){
				device.cctBright = brightSkb.getProgress();
				myAppl.sendCmd(LightCommand.getBrightnessCommand(device.cctBright));
			}
			
		}else if(v == brightAddImb){
			brightSkb.setProgress(device.cctBright + 1);
			if(device.cctBright != brightSkb.getProgress()){
				device.cctBright = brightSkb.getProgress();
				myAppl.sendCmd(LightCommand.getBrightnessCommand(device.cctBright));
			}
			
		}else if(v == onOffBtn){
			// switchOnOff's return value picks the open or close command, and the button and
			// controls are then redrawn from device.isOn after the toggle.
			byte[] cmd = LightCommand.getOpenCloseCommand(device.switchOnOff());
			myAppl.sendCmd(cmd);
			changeViewState(device.isOn);
			
		}else if(v == timerBtn){
			showTimerDialog();
		}else if(v == alarmBtn){
			showWakeUpDialog();
		
		}else if(v == sleepBtn){
			myAppl.sendCmd(LightCommand.getNightCommand());
			
		}
	}

	public void isConnect(boolean isConnect){
	}
	

	/**
	 * Clearing isCCT stops changeViewState from enabling these three controls again when the power
	 * is turned back on.
	 */
	public void setNoCCT(){
		isCCT = false;
		cctMinusImb.setEnabled(false);
		cctAddImb.setEnabled(false);
		cctSkb.setEnabled(false);
	}
	
	/**
	 * Pushes the device's stored values into the seek bars (fromUser is false, so no commands go
	 * out), redraws the power state, and then sends the white reset command.
	 */
	public void initView(){
		cctSkb.setProgress(device.cct);
		brightSkb.setProgress(device.cctBright);
		changeViewState(device.isOn);
		device.exitSpeed();
		myAppl.sendCmd(LightCommand.getWhiteReset());
	}
	
	private boolean isCCT = true;
	private void changeViewState(boolean onOff){
		
		Drawable dw;
		// The top compound drawable (index 1) supplies the bounds for its replacement, because
		// setCompoundDrawables draws with the bounds already set on the drawable.
		Drawable oldTop =  onOffBtn.getCompoundDrawables()[1];

		if(onOff){
			dw = getResources().getDrawable(R.drawable.btn_switch_on);
			onOffBtn.setText(R.string.switch_off);
		}else{
			dw = getResources().getDrawable(R.drawable.btn_switch_off);
			onOffBtn.setText(R.string.switch_on);
		}
		
		dw.setBounds(oldTop.getBounds());
		onOffBtn.setCompoundDrawables(null, dw, null, null);
		
		// The CCT controls follow the power state only while isCCT is true; the brightness
		// controls and sleep button always follow it.
		if(isCCT){
			cctMinusImb.setEnabled(onOff);
			cctAddImb.setEnabled(onOff);
			cctSkb.setEnabled(onOff);
		}
		
		brightMinusImb.setEnabled(onOff);
		brightAddImb.setEnabled(onOff);
		brightSkb.setEnabled(onOff);
		sleepBtn.setEnabled(onOff);
	}
	
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only real user drags send commands; the setProgress calls in onClick and initView
			// also land here but are ignored.
			if(fromUser){
				if(seekBar == cctSkb){
					device.cct = progress;
					device.exitSpeed();
					myAppl.sendCmd(LightCommand.getCCTCommand(progress));
					
				}else if(seekBar == brightSkb){
					device.cctBright = progress;
					myAppl.sendCmd(LightCommand.getBrightnessCommand(progress));
				}
			}
		}
	};

	/**
	 * Shows the timer dialog with four EditText fields for the
	 * turn-on and turn-off times and two buttons.
	 * */
	public void showTimerDialog(){
		// The dialog is built only once, so saved preferences are loaded only here; when it is
		// reopened, the fields keep whatever the user last typed.
		if(timerDialog == null){
			
			timerOnHour = sp.getInt(TIMER_ON_HOUR, 0);
			timerOnMinute = sp.getInt(TIMER_ON_MINUTE, 0);
			timerOffHour = sp.getInt(TIMER_OFF_HOUR, 0);
			timerOffMinute = sp.getInt(TIMER_OFF_MINUTE, 0);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			
			View v = LayoutInflater.from(getContext()).inflate(R.layout.white_timer_dialog_view, null);
			final EditText timerOnhEdt = (EditText) v.findViewById(R.id.whiteDiagTurnOnET1);
			final EditText timerOnmEdt = (EditText) v.findViewById(R.id.whiteDiagTurnOnET2);
			final EditText timerOffhEdt = (EditText) v.findViewById(R.id.whiteDiagTurnOffET1);
			final EditText timerOffmEdt = (EditText) v.findViewById(R.id.whiteDiagTurnOffET2);
			
			timerOnhEdt.setText(String.format("%02d", timerOnHour));
			timerOnmEdt.setText(String.format("%02d", timerOnMinute));
			timerOffhEdt.setText(String.format("%02d", timerOffHour));
			timerOffmEdt.setText(String.format("%02d", timerOffMinute));
			
			builder.setView(v);
			builder.setTitle(R.string.white_dag_title);
			// A null listener means the negative button only dismisses the dialog.
			builder.setNegativeButton(R.string.white_dag_btn_negetive, null);
			
			builder.setPositiveButton(R.string.white_dag_btn_positive, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Calendar current;
					String tOnHourStr = timerOnhEdt.getText().toString().trim();
					String tOnMinuteStr = timerOnmEdt.getText().toString().trim();
					String tOffHourStr = timerOffhEdt.getText().toString().trim();
					String tOffMinuteStr = timerOffmEdt.getText().toString().trim();

					try{
						timerOnHour = Integer.parseInt(tOnHourStr);
						timerOnMinute = Integer.parseInt(tOnMinuteStr);
						timerOffHour = Integer.parseInt(tOffHourStr);
						timerOffMinute = Integer.parseInt(tOffMinuteStr);
						
						// Rejects equal on and off times (for example 07:30 and 07:30) and any
						// hour outside 0–23 or minute outside 59, such as 24:00 or 12:60.
						if(timerOnHour == timerOffHour && timerOnMinute == timerOffMinute
								|| timerOnHour < 0 || timerOnHour > 23 || timerOnMinute < 0
								|| timerOnMinute > 59 || timerOffHour < 0 || timerOffHour > 23
								|| timerOffMinute < 0 || timerOffMinute > 59){
							
							myAppl.showToast(R.string.white_dag_btn_positive_hint);
							return;
						}
						
					}catch(Exception e){
						myAppl.showToast(R.string.white_dag_btn_positive_hint);
						return;
					}
					
					// A fresh Calendar holding the current time is passed along with the target
					// hour and minute to build each timer command.
					current = Calendar.getInstance();
					myAppl.sendCmd(LightCommand.getTimerOnCommand(current,timerOnHour,timerOnMinute));
					
					try {
						// Puts one second between the on and off commands. This runs in the
						// dialog's button callback, so the UI is held for that second.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// The time is read again after the pause, so the off command carries the time
					// at which it is actually sent.
					current = Calendar.getInstance();
					myAppl.sendCmd(LightCommand.getTimerOffCommand(current,timerOffHour,timerOffMinute));
					myAppl.showToast(R.string.white_dag_btn_positive_hint1);
					
					// Values are saved only after both commands have been sent; commit writes
					// synchronously before returning.
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt(TIMER_ON_HOUR,timerOnHour);
					editor.putInt(TIMER_ON_MINUTE,timerOnMinute);
					editor.putInt(TIMER_OFF_HOUR,timerOffHour);
					editor.putInt(TIMER_OFF_MINUTE,timerOffMinute);
					editor.commit();
				}
			});
			
			timerDialog = builder.create();
		}
		// The isShowing check keeps show from being called on a dialog that is already on screen.
		if(!timerDialog.isShowing())timerDialog.show();
	}
	
	public void showWakeUpDialog(){
		// Built once in the same way as the timer dialog; the saved wake-up time is read only on
		// this first build.
		if(wakeUpDialog == null){
			
			wakeUpHour = sp.getInt(WAKE_UP_HOUR, 0);
			wakeUpMinute = sp.getInt(WAKE_UP_MINUTE, 0);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(R.string.wake_up);
			
			View v = LayoutInflater.from(getContext()).inflate(R.layout.white_wake_up_view, null);
			final EditText hourEdt = (EditText) v.findViewById(R.id.whiteDiagWET1);
			final EditText minuteEdt = (EditText) v.findViewById(R.id.whiteDiagWET2);
			
			hourEdt.setText(String.format("%02d", wakeUpHour));
			minuteEdt.setText(String.format("%02d", wakeUpMinute));
			
			builder.setView(v);
			builder.setNegativeButton(R.string.white_dag_btn_negetive, null);
			
			builder.setPositiveButton(R.string.white_dag_btn_positive, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Calendar current;
					String hourStr = hourEdt.getText().toString().trim();
					String minuteStr = minuteEdt.getText().toString().trim();
					
					try{
						wakeUpHour = Integer.parseInt(hourStr);
						wakeUpMinute = Integer.parseInt(minuteStr);
						// Only a range check here, hour 0–23 and minute 0–59; any empty or
						// non-numeric field goes to the catch below, shows the same hint, and
						// sends nothing.
						if(wakeUpHour < 0 || wakeUpHour > 23 || wakeUpMinute < 0 || wakeUpMinute >59){
							
							myAppl.showToast(R.string.white_dag_btn_positive_hint);
							return;
						}
					}catch(Exception e){
						myAppl.showToast(R.string.white_dag_btn_positive_hint);
						return;
					}
					
					current = Calendar.getInstance();
					// The current time is sent together with the requested hour and minute, and no
					// pause is needed because there is only one command.
					myAppl.sendCmd(LightCommand.getWakeupCommand(current,wakeUpHour,wakeUpMinute));
					myAppl.showToast(R.string.white_dag_btn_positive_hint1);
					
					// Saved only after a valid send, so a rejected entry leaves the stored wake-up
					// time unchanged.
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt(WAKE_UP_HOUR, wakeUpHour);
					editor.putInt(WAKE_UP_MINUTE, wakeUpMinute);
					editor.commit();
				}
			});
			wakeUpDialog = builder.create();
		}
		if(!wakeUpDialog.isShowing())wakeUpDialog.show();
	}
}
