/*
 * Connects to each light address stored in the application, one at a time, while a wait dialog
 * shows. It then hosts the white page and, for most light types, an RGB page in a pager kept in
 * step with a radio group. connectAll requests one connection per pass, and dismissDialog either
 * polls it again after 400 ms or, once handledCount reaches the number of addresses, closes the
 * dialog and asks for device state. The BLE broadcast receiver advances handledCount on connect,
 * failure or disconnect, and fetches the characteristics after discovery. It passes state reads to
 * setValue, which fills the shared LightDevice and refreshes the pages.
 */
package com.sydator.tintlink;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.data.LightDevice;
import com.sydator.tintlink.service.LightCommand;
import com.sydator.tintlink.view.CustomViewPager;
import com.sydator.tintlink.view.RgbLinearLayout;
import com.sydator.tintlink.view.WhiteLinearLayout;
import com.landatia.sdk.ble.BleGattCharacteristic;
import com.landatia.sdk.ble.BleGattService;
import com.landatia.sdk.ble.BleService;

import java.util.UUID;

/**
 * 控制选择界面
 */
public class ControlActivity extends Activity {

    /**
     * Addresses this screen connects to, taken from the application; onCreate reads the light type
     * from the first one, so it must hold at least one entry.
     */
    private String[] address;

    // ViewPager切换标志位
    private boolean isFlag = true;
    // check
    private RadioGroup checkRgp;
    // viewPager
    private CustomViewPager vPager;

    /**
     * Pages for the pager, built once in initUI: index 0 is always the white page and index 1,
     * when present, the RGB page; the adapter and setValue index into it directly.
     */
    private LinearLayout[] layouts = null;

    /**
     * Light type of the first address; initUI uses it to decide how many pages exist and whether
     * setNoCCT is applied to the white page.
     */
    private String lightType;

    private LightDevice device;

    /**
     * Number of addresses, counted from the front of address, that are finished: connected,
     * failed, disconnected or already holding a characteristic. connectAll starts from it, and
     * reaching address.length ends the wait.
     */
    private int handledCount = 0;

    /**
     * The address whose connection was last requested. A poll does not ask it again while that
     * request is pending.
     */
    private String requested;

    /**
     * Runs the connect polling on the thread that created the activity; connectAllRunnable is the
     * only task posted to it.
     */
    private Handler handle = new Handler();

    private Runnable connectAllRunnable = new Runnable() {

        @Override
        public void run() {
            connectAll();
        }
    };

    private MyApplication myAppl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Application state is read before initUI because initUI needs lightType to size the
        // pages.
        myAppl = (MyApplication) getApplication();
        device = myAppl.getLightDevice();
        address = myAppl.getAddr();
        lightType = myAppl.getLightType(address[0]);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        initUI();
        // The receiver is registered before connect so that broadcasts answering the first
        // connection request are not missed.
        registerReceiver(mBleReceiver, BleService.getIntentFilter());
        connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (String addr : address) {
            myAppl.isWhiteReset.put(addr, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending poll keeps connectAll from running after the receiver is
        // unregistered and the activity is gone.
        handle.removeCallbacks(connectAllRunnable);
        unregisterReceiver(mBleReceiver);
    }

    private void connect() {
        myAppl.showDialog(this, getString(R.string.waiting));
        // Clearing these sets gives the pass a fresh start, so addresses listed as failed earlier
        // are requested again.
        myAppl.connectFailed.clear();
        myAppl.hasSendDiscover.clear();
        connectAll();
    }

    private void initUI() {
        checkRgp = (RadioGroup) findViewById(R.id.control_check_rgp);
        vPager = (CustomViewPager) findViewById(R.id.control_cvp);
        // White-only and timer-only lights get a single white page and a hidden RGB button, and no
        // sync listeners are set because there is nothing to switch to.
        if (MyApplication.WHITE_ONLY_FUNCTION.equals(lightType)
                || MyApplication.TIMER_ONLY_FUNCTION.equals(lightType)) {
            findViewById(R.id.control_rbg_rbt).setVisibility(View.GONE);
            layouts = new LinearLayout[1];
            layouts[0] = new WhiteLinearLayout(this);
        } else {
            layouts = new LinearLayout[2];
            layouts[0] = new WhiteLinearLayout(this);
            layouts[1] = new RgbLinearLayout(this);
            checkRgp.setOnCheckedChangeListener(checkedChangeListener);
            vPager.setOnPageChangeListener(pageChangeListener);
        }
        vPager.setAdapter(adapter);
        // This check is separate from the page count, so a timer-only light gets one page and also
        // has setNoCCT applied.
        if (MyApplication.NO_CCT1_FUNCTION.equals(lightType) || MyApplication.NO_CCT2_FUNCTION.equals(lightType)
                || MyApplication.TIMER_ONLY_FUNCTION.equals(lightType)) {
            WhiteLinearLayout wl = (WhiteLinearLayout) layouts[0];
            wl.setNoCCT();
        }
    }

    /**
     * Hands out the prebuilt views, so each page keeps its state when the pager removes and
     * re-adds it; each view is its own key, which is why isViewFromObject compares identity.
     */
    private PagerAdapter adapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(layouts[position]);
            return layouts[position];

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(layouts[position]);

        }

    };

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Both listeners toggle isFlag and act only when it turns false. A tap sets it false
            // and moves the pager; the page callback then sets it true and does not check the
            // radio again, so the two never call each other in a loop.
            isFlag = !isFlag;
            if (!isFlag) {
                if (checkedId == R.id.control_branca_rbt) {
                    vPager.setCurrentItem(0);
                } else if (checkedId == R.id.control_rbg_rbt) {
                    vPager.setCurrentItem(1);
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // A swipe sets the flag false and checks the matching radio; that radio callback flips
            // it back to true and does not move the pager again.
            isFlag = !isFlag;
            if (!isFlag) {
                if (position == 0) {
                    checkRgp.check(R.id.control_branca_rbt);
                } else if (position == 1) {
                    checkRgp.check(R.id.control_rbg_rbt);
                }
            }
            // Whatever caused the change, the page now shown is refreshed from the device state.
            if (position == 0) {
                WhiteLinearLayout wll = (WhiteLinearLayout) layouts[0];
                wll.initView();
            } else if (position == 1) {
                RgbLinearLayout rll = (RgbLinearLayout) layouts[1];
                rll.initView();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Only one connection is requested per pass (break), and the address already requested is not
     * asked again. Addresses already holding a characteristic, or already failed, are counted and
     * skipped. A pass starts at handledCount, so handled addresses are not looked at again.
     */
    private void connectAll() {
        // With no BLE object, nothing is requested and no poll is scheduled, so the dialog stays
        // open.
        if (myAppl.mBle != null) {
            // Example with addresses A, B and C, where A already has a characteristic:
            // handledCount becomes 1, B is requested and the loop stops. On the poll 400 ms later,
            // B is still pending and equals requested, so no second request is sent.
            for (int m = handledCount; m < address.length; m++) {
                BleGattCharacteristic bgc = myAppl.gattChMap.get(address[m]);
                if (bgc == null) {
                    if (!myAppl.connectFailed.contains(address[m])) {
                        if (!address[m].equals(requested)) {
                            requested = address[m];
                            myAppl.mBle.requestConnect(address[m]);
                        }
                        break;
                    } else {
                        handledCount++;
                    }
                } else {
                    handledCount++;
                }
            }
            dismissDialog();
        }
    }

    private void dismissDialog() {
        // When all addresses are handled, the dialog closes and device state is read. Otherwise
        // connectAll is polled again. A pending poll is dropped first, so only one poll chain runs.
        handle.removeCallbacks(connectAllRunnable);
        if (handledCount >= address.length) {
            myAppl.dismissDialog();
            myAppl.readValue(address);
        } else {
            handle.postDelayed(connectAllRunnable, 400);
        }
    }

    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            String action = intent.getAction();
            final String addr = intent.getStringExtra("ADDRESS");
            if ("com.landatia.sdk.ble.request_failed".equals(action)) {
                // A failed request counts the address as handled but does not add it to
                // connectFailed.
                handledCount++;
                Toast.makeText(ControlActivity.this, getString(R.string.connect_failed) + addr, Toast.LENGTH_SHORT)
                        .show();
                dismissDialog();
            } else if ("com.landatia.sdk.ble.gatt_disconnected".equals(action)) {
                // A disconnect counts the address as handled and also puts it in connectFailed, so
                // later passes skip that address.
                handledCount++;
                Toast.makeText(ControlActivity.this, getString(R.string.connect_failed) + addr, Toast.LENGTH_LONG).show();
                myAppl.connectFailed.add(addr);
                dismissDialog();
            } else if ("com.landatia.sdk.ble.gatt_connected".equals(action)) {
                // The address counts as handled as soon as it connects; service discovery is
                // started afterwards.
                handledCount++;
                dismissDialog();
                myAppl.mBle.discoverServices(addr);
            } else if ("com.landatia.sdk.ble.service_discovered".equals(action)) {
                // Characteristics are stored only on the first discovery for an address. If the
                // service is missing, nothing is stored and no poll is triggered from here.
                if (myAppl.gattChMap.get(addr) == null) {
                    BleGattService bgs = myAppl.mBle.getService(addr,
                            UUID.fromString(MyApplication.SERVICE_ID));
                    if (bgs != null) {
                        // gattChMap gets the CHARACTER_ID characteristic that connectAll checks
                        // for, and gattChReadMap gets the STATUS_CHARACTER_ID one.
                        myAppl.gattChMap.put(addr,
                                bgs.getCharacteristic(UUID.fromString(MyApplication.CHARACTER_ID)));
                        myAppl.gattChReadMap.put(addr,
                                bgs.getCharacteristic(UUID.fromString(MyApplication.STATUS_CHARACTER_ID)));
                        myAppl.connectFailed.remove(addr);
                        dismissDialog();
                    }
                }
            } else if ("com.landatia.sdk.ble.characteristic_read".equals(action)) {

                byte[] result = intent.getByteArrayExtra("VALUE");
                // Shorter values are ignored because setValue reads indices 0 to 4 without checks.
                if (result != null && result.length >= 5) {
                    // 前5个字节全为0时没有状态信息
                    boolean hasInfo = false;
                    for (int m = 0; m < 5; m++) {
                        if (result[m] != 0) {
                            hasInfo = true;
                            break;
                        }

                    }
                    if (hasInfo) {
                        setValue(result);
                    }
                }
            }

        }
    };

    /**
     * Bit 0 of byte 0 sets isOn, byte 1 splits into a low nibble ct and a high nibble ctv, and
     * bytes 2 to 4 go to red, green and blue. Example: byte 1 = 0x53 gives ct 3 and ctv 5, so both
     * brightness values become 3 and cct becomes 1.
     */
    public void setValue(byte[] value) {
        int inOff = value[0] & 0x01;
        int ct = value[1] & 0x0F;
        // Masking with 0xff before the shift stops sign extension, so a byte of 0xF0 yields 15
        // rather than a negative value.
        int ctv = (((value[1] & 0xff) >> 4) & 0x0f);
        device.isOn = inOff == 1;
        device.cctBright = ctv - 2;
        device.rgbBright = ctv - 2;
        device.red = value[2];
        device.green = value[3];
        device.blue = value[4];
        if (value.length > 5) {
            // The division is integer division, so a value between two INTERVAL steps rounds
            // toward zero before it is subtracted from 9.
            device.speed = 9 - (value[5] - LightCommand.MIN_TIME) / LightCommand.INTERVAL;
        }
        // When ct is zero, cct is left unchanged and the pager moves to page 1 instead of the
        // white page being refreshed.
        if (ct != 0) {
            device.cct = ct - 2;
            WhiteLinearLayout wll = (WhiteLinearLayout) layouts[0];
            wll.initView();
        } else {
            vPager.setCurrentItem(1);
        }
    }
}
