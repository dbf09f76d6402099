/*
 * Lets the user choose one of four effect modes for the light device selected in the application.
 * onResume checks the box that matches the device's stored speedMode. A click stores the new mode
 * on that shared device, sends the matching command to the addresses the application holds, and
 * leaves only that box checked. The help button opens the introduction screen.
 */
package com.sydator.tintlink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.data.LightDevice;
import com.sydator.tintlink.service.LightCommand;

public class SpeedActivity extends Activity implements View.OnClickListener {
    private MyApplication mAppl;
    private Button helpBtn;
    private CheckBox flashChb, fadeChb, strobeChb, smoothChb;
    private LightDevice device;
    /**
     * The box that check() turned on most recently; it is used to clear the previous choice.
     */
    private CheckBox lastChB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppl = (MyApplication) getApplication();
        // This is the shared device object, so mode changes made here are seen by other screens;
        // it must have been set before this screen opens, because onResume reads it.
        device = mAppl.getLightDevice();

        setContentView(R.layout.activity_speed);

        initUI();
    }

    private void initUI() {
        flashChb = (CheckBox) findViewById(R.id.speed_flash_chb);
        fadeChb = (CheckBox) findViewById(R.id.speed_fade_chb);
        strobeChb = (CheckBox) findViewById(R.id.speed_stobe_chb);
        smoothChb = (CheckBox) findViewById(R.id.speed_smooth_chb);
        helpBtn = (Button) findViewById(R.id.speed_help_btn);

        flashChb.setOnClickListener(this);
        fadeChb.setOnClickListener(this);
        strobeChb.setOnClickListener(this);
        smoothChb.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any other mode, such as NONE, leaves every box unchecked.
        switch (device.speedMode) {
        case LightDevice.FLASH:
            check(flashChb);
            break;
        case LightDevice.FADE:
            check(fadeChb);
            break;
        case LightDevice.STROBE:
            check(strobeChb);
            break;
        case LightDevice.SMOOTH:
            check(smoothChb);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch stores the mode first, then sends the command, then fixes the checked state.
        if (v == flashChb) {
            device.speedMode = LightDevice.FLASH;
            mAppl.sendCmd(LightCommand.getFlashCommand());
            check(flashChb);
        } else if (v == fadeChb) {
            device.speedMode = LightDevice.FADE;
            mAppl.sendCmd(LightCommand.getFadeCommand());
            check(fadeChb);
        } else if (v == strobeChb) {
            device.speedMode = LightDevice.STROBE;
            mAppl.sendCmd(LightCommand.getStrobeCommand());
            check(strobeChb);
        } else if (v == smoothChb) {
            device.speedMode = LightDevice.SMOOTH;
            mAppl.sendCmd(LightCommand.getSmoothCommand());
            check(smoothChb);
        } else if (v == helpBtn) {
            Intent intent = new Intent(this, IntroduceActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Behaves like a radio group: clicking an already checked box lets the CheckBox toggle itself
     * off, and this call turns it back on, so one box always stays selected after a click.
     */
    private void check(CheckBox chb) {
        if (lastChB != null) {
            lastChB.setChecked(false);
        }
        chb.setChecked(true);
        lastChB = chb;
    }
}
