/*
 * Panel for controlling a lamp's RGB mode, built from an inflated layout. It keeps the
 * application's shared LightDevice in step with the controls. Buttons, seek bars and the colour
 * disc each update fields on that device and send a matching command through
 * MyApplication.sendCmd, and two buttons open other activities. changeViewState enables or
 * disables the controls to match the on/off state, and initView loads the controls from the
 * device.
 */
package com.sydator.tintlink.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.MusicContorlActivity;
import com.sydator.tintlink.MyApplication;
import com.sydator.tintlink.SpeedActivity;
import com.sydator.tintlink.data.LightDevice;
import com.sydator.tintlink.service.LightCommand;

public class RgbLinearLayout extends LinearLayout implements View.OnClickListener {
    private ColorPickerView ringCpv;
    private ImageButton brightMinusImb;
    private ImageButton brightAddImb;
    private SeekBar brightSkb;
    private ImageButton speedMinusImb;
    private SeekBar speedSkb;
    private ImageButton speedAddImb;
    private Button onOffBtn;
    private Button speedBtn;
    private Button colorsBtn;
    private Button musicBtn;

    /**
     * Shared device state taken from the application object; the seek bars, buttons and outgoing
     * commands all read and write its fields directly.
     */
    private LightDevice device;
    private MyApplication myAppl;
    // 模式
    byte mode = 0;

    /**
     * The application context must be a MyApplication or the cast fails. The layout is inflated
     * into this view before initUI looks up its children.
     */
    public RgbLinearLayout(Context context) {
        super(context);
        myAppl = (MyApplication) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.rbg_linear_layout, this);
        device = myAppl.getLightDevice();
        initUI();
    }

    private void initUI() {
        ringCpv = (ColorPickerView) findViewById(R.id.rgb_ring_cpv);
        brightMinusImb = (ImageButton) findViewById(R.id.rgb_brgiht_minus_imb);
        brightSkb = (SeekBar) findViewById(R.id.rgb_bright_skb);
        brightAddImb = (ImageButton) findViewById(R.id.rgb_bright_add_imb);
        speedMinusImb = (ImageButton) findViewById(R.id.rgb_speed_minus_imb);
        speedSkb = (SeekBar) findViewById(R.id.rgb_speed_skb);
        speedAddImb = (ImageButton) findViewById(R.id.rgb_speed_add_imb);
        onOffBtn = (Button) findViewById(R.id.rgb_on_off_btn);
        speedBtn = (Button) findViewById(R.id.rgb_speed_btn);
        colorsBtn = (Button) findViewById(R.id.rgb_colors_btn);
        musicBtn = (Button) findViewById(R.id.rgb_music_btn);

        brightMinusImb.setOnClickListener(this);
        brightAddImb.setOnClickListener(this);
        speedMinusImb.setOnClickListener(this);
        speedAddImb.setOnClickListener(this);
        onOffBtn.setOnClickListener(this);
        speedBtn.setOnClickListener(this);
        colorsBtn.setOnClickListener(this);
        musicBtn.setOnClickListener(this);
        brightSkb.setOnSeekBarChangeListener(seekListener);
        speedSkb.setOnSeekBarChangeListener(seekListener);
        ringCpv.setColorChangedListener(colorChangedListener);
    }

    @Override
    public void onClick(View v) {
        if (v == brightMinusImb) {
            // setProgress keeps the value inside the bar's range, so comparing the resulting
            // progress with the stored value shows whether the step changed anything; at a limit
            // nothing is stored or sent. The change does not come from the user, so seekListener
            // ignores it and no second command goes out.
            brightSkb.setProgress(device.rgbBright - 1);
            if (device.rgbBright != brightSkb.getProgress()) {
                device.rgbBright = brightSkb.getProgress();
                myAppl.sendCmd(LightCommand.getBrightnessCommand(device.rgbBright));
            }
        } else if (v == brightAddImb) {
            brightSkb.setProgress(device.rgbBright + 1);
            if (device.rgbBright != brightSkb.getProgress()) {
                device.rgbBright = brightSkb.getProgress();
                myAppl.sendCmd(LightCommand.getBrightnessCommand(device.rgbBright));
            }
        } else if (v == speedMinusImb) {
            // The same clamp-and-compare step, applied to speed.
            speedSkb.setProgress(device.speed - 1);
            if (device.speed != speedSkb.getProgress()) {
                device.speed = speedSkb.getProgress();
                myAppl.sendCmd(LightCommand.getSpeedCommand(device.speed));
            }
        } else if (v == speedAddImb) {
            speedSkb.setProgress(device.speed + 1);
            if (device.speed != speedSkb.getProgress()) {
                device.speed = speedSkb.getProgress();
                myAppl.sendCmd(LightCommand.getSpeedCommand(device.speed));
            }
        } else if (v == onOffBtn) {
            // The command is built from whatever switchOnOff returns, and the controls are then
            // switched to match device.isOn.
            byte[] cmd = LightCommand.getOpenCloseCommand(device.switchOnOff());
            myAppl.sendCmd(cmd);
            changeViewState(device.isOn);
        } else if (v == speedBtn) {
            Intent intent = new Intent(getContext(), SpeedActivity.class);
            getContext().startActivity(intent);
        } else if (v == colorsBtn) {
            // mode starts at 0, so the first press sends 1. Later presses cycle from 1 to 6, and 6
            // wraps to 1 (6, then 7, then 1).
            mode++;
            if (mode > 6) {
                mode = 1;
            }
            // Speed state is left before a colors command is sent, as it is for a picked colour
            // and in initView.
            device.exitSpeed();
            byte[] cmd = LightCommand.getColorsCommand(mode);
            myAppl.sendCmd(cmd);
        } else if (v == musicBtn) {
            Intent intent = new Intent(getContext(), MusicContorlActivity.class);
            getContext().startActivity(intent);
        }
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user send commands; setProgress calls from onClick and initView
            // pass through here with no effect.
            if (fromUser) {
                if (seekBar == brightSkb) {
                    device.rgbBright = progress;
                    myAppl.sendCmd(LightCommand.getBrightnessCommand(progress));
                } else if (seekBar == speedSkb) {
                    device.speed = progress;
                    myAppl.sendCmd(LightCommand.getSpeedCommand(progress));
                }
            }
        }
    };
    // 颜色选择监听器（控制速度是300ms）
    private ColorPickerView.OnColorChangedListener colorChangedListener = new ColorPickerView.OnColorChangedListener() {
        // Time of the last command actually sent; because it starts at 0, the first colour always
        // goes out.
        private long lastTime;
        private final int MIN_INTERVAL = 300;

        @Override
        public void onColorChanged(int color) {
            long curTime = System.currentTimeMillis();
            // Colours that arrive within 300 ms of the last send are dropped, not queued. For
            // example, with a send at 1000 ms, a colour at 1200 ms is dropped, one at 1300 ms is
            // still dropped, and one at 1301 ms is sent.
            if (curTime - lastTime > MIN_INTERVAL) {
                lastTime = curTime;
                device.exitSpeed();
                myAppl.sendCmd(LightCommand.getRGBColor(color));
            }
        }
    };

    /*
     * 初始化界面各状态
     */
    public void initView() {
        // fromUser is false for these calls, so the seek listener sends nothing back. This needs
        // the views that initUI found, which the constructor already supplies.
        speedSkb.setProgress(device.speed);
        brightSkb.setProgress(device.rgbBright);
        changeViewState(device.isOn);
        device.exitSpeed();
        myAppl.sendCmd(LightCommand.getRGBReset());
    }

    /*
     * 根据开关状态切换按钮及各控件状态
     */
    private void changeViewState(boolean onOff) {
        // Relies on the button already having a top compound drawable from the layout. Its bounds
        // are copied because setCompoundDrawables uses the bounds exactly as given.
        Drawable oldTop = onOffBtn.getCompoundDrawables()[1];
        Drawable top;
        if (onOff) {
            top = getResources().getDrawable(R.drawable.btn_switch_on);
            // The label names the action a press will take, so a lamp that is on shows the off
            // text.
            onOffBtn.setText(R.string.switch_off);
        } else {
            top = getResources().getDrawable(R.drawable.btn_switch_off);
            onOffBtn.setText(R.string.switch_on);
        }
        top.setBounds(oldTop.getBounds());
        onOffBtn.setCompoundDrawables(null, top, null, null);
        // Every control except the on/off button follows the lamp state, which leaves the lamp
        // able to be switched back on.
        ringCpv.setEnabled(onOff);
        brightMinusImb.setEnabled(onOff);
        brightAddImb.setEnabled(onOff);
        brightSkb.setEnabled(onOff);
        speedMinusImb.setEnabled(onOff);
        speedSkb.setEnabled(onOff);
        speedAddImb.setEnabled(onOff);
        speedBtn.setEnabled(onOff);
        colorsBtn.setEnabled(onOff);
        musicBtn.setEnabled(onOff);
    }
}
