/*
 * Home screen for Bluetooth LE lights. It scans for lights, shows them and their groups in a grid,
 * and switches every listed light on or off. onCreate loads the stored groups into the grid
 * adapter and starts a timed scan. The broadcast receiver places each found light either in the
 * grid or inside its stored group. It also drives a chain of connect, discover services, then
 * write, one light at a time, for the on/off pass. The pass shares the adapter, hasSendCmd,
 * allDevice and the MyApplication maps (gattChMap, hasSendDiscover, connectFailed), and it is
 * rerun through runAllOnOff whenever a connection succeeds or fails.
 */
package com.sydator.tintlink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.data.AllLightsAdapter;
import com.sydator.tintlink.data.DatabaseHelper;
import com.sydator.tintlink.data.LightDevice;
import com.sydator.tintlink.service.LightCommand;
import com.sydator.tintlink.service.MusicControlService;
import com.landatia.sdk.ble.BleGattCharacteristic;
import com.landatia.sdk.ble.BleGattService;
import com.landatia.sdk.ble.BleService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class MarlightActivity extends Activity {

	private GridView homeGridView = null;
	private Button homeBtnOnOff = null;
	private Button homeBtnAbout = null;
	private Button homeBtnAddGroup = null;
	private Button homeBtnAutoLink = null;
	private Button introduceBtn = null;
	/**
	 * Milliseconds between starting a scan and the posted stopScan. 3000 gives three seconds of
	 * scanning behind the progress dialog.
	 */
	private static final long SCAN_PERIOD = 3000;
	private MyApplication mAppl;

	/**
	 * Public and static, so it can be reached without an instance. initView replaces it each time
	 * onCreate runs.
	 */
	public static AllLightsAdapter adapter = null;

	/**
	 * Stops a second scan from starting while one is still running. stopScan clears it.
	 */
	private boolean isStartScan = false;
	/**
	 * Target state for the next on/off pass. The button flips it before sending, so the first
	 * press sends getOpenCloseCommand(false): true becomes false.
	 */
	private boolean isAllOn = true;

	/**
	 * Snapshot of adapter.getAllDevices() taken when the on/off button is pressed. It stays null
	 * until the first press, and startAllOnOff returns early while it is null.
	 */
	private ArrayList<LightDevice> allDevice = null;
	/**
	 * Set by the long-click listener, which runs before onCreateContextMenu reads it.
	 */
	private boolean longClickLight = true; // 用于判断长按的是一盏灯还是一个组

	/**
	 * Addresses already dealt with in the current on/off pass, either written to or given up after
	 * a failed connect. Its size against allDevice.size() decides when the waiting dialog closes.
	 */
	public ArrayList<String> hasSendCmd = new ArrayList<String>(); // 需要注意清空

	/**
	 * Created with the activity on the main thread, so every posted runnable runs there.
	 */
	private Handler handle = new Handler();
	private DatabaseHelper dbHelper;
	private BluetoothAdapter bluetoothAdapter = null;
	/**
	 * True between onStop and onResume. While it is set, the receiver skips redraws, discovery and
	 * retries.
	 */
	private static boolean isStop = false;
	/**
	 * Item last long-pressed. Every context-menu action and its dialog works on it.
	 */
	private LightDevice ldvLongClick;
	private static final int REQUEST_ENABLE_BT = 1;

	/**
	 * Posted 500 ms after onCreate, so the first scan starts after the layout and adapter exist.
	 */
	private Runnable startScan = new Runnable() {

		@Override
		public void run() {
			startScan();
		}
	};

	/**
	 * Posted SCAN_PERIOD after each scan starts, to end it.
	 */
	private Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	/**
	 * Handles the BLE service broadcasts. device_found fills the grid. gatt_connected leads to
	 * discoverServices. service_discovered caches the characteristics and reruns the on/off pass.
	 * request_failed marks the light as failed and reruns the pass. gatt_disconnected drops the
	 * cached state.
	 */
	private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {

		@SuppressLint("InlinedApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.landatia.sdk.ble.device_found".equals(action)) {
				Bundle bundle = intent.getExtras();
				BluetoothDevice device = bundle.getParcelable("DEVICE");

				/************ 如果是所需要的设备才显示到列表里 *****************/
				String name = device.getName();
				Log.e("hxx", "name = " + name);

				// Devices whose advertised name is not a key in LightNames are dropped before
				// anything is stored.
				if (mAppl.LightNames.get(name) == null) {
					return;
				}

				mAppl.deviceName.put(device.getAddress(), device.getName());

				LightDevice ldv = new LightDevice();
				ldv.btDevice = device;
				// A database hit means the light was seen before and may belong to a group. A miss
				// means a new light.
				DatabaseHelper.LightData ld = dbHelper.searchLight(device.getAddress());
				if (ld == null) {
					// Stored first, so that ldv.ld holds the new database row before the light
					// reaches the grid.
					ldv.ld = dbHelper.addLight(ldv);
					// 因为数据库没有，所以adapter的列表里也不可能有，再次确认
					for (LightDevice ldData : adapter.data) {
						if (ldData.isGroup) continue;
						if (ldData.btDevice.getAddress().equals(ldv.btDevice.getAddress())) {
							return;
						}
					}
					adapter.addDevice(ldv);
				} else {
					ldv.ld = ld;
					// 获得Group对象
					LightDevice currentLdv = adapter.findGroup(ld.groupid);
					if (currentLdv == null) {
						// 确认adapter的列表里还没有该设备
						for (LightDevice ldData : adapter.data) {
							if (ldData.isGroup) continue;
							if (ldData.btDevice.getAddress().equals(ldv.btDevice.getAddress())) {
								return;
							}
						}
						adapter.addDevice(ldv);
					} else {
						// A grouped light goes into the group's ldList rather than into a separate
						// grid cell.
						currentLdv.addLightDevice(ldv);
					}
				}

				adapter.notifyDataSetChanged();
			} else if ("com.landatia.sdk.ble.request_failed".equals(action)) {
				// Failures while another screen is in front are ignored entirely, so they are not
				// added to connectFailed.
				if (isStop == true) {
					return;
				}
				String addr = intent.getStringExtra("ADDRESS");
				Log.e("tangbiao", "BLE_REQUEST_FAILED  addr=" + addr);
				// Each address is reported and retried only once until connectFailed is cleared
				// by the auto-link button. Rerunning the on/off pass lets it skip this light and
				// move on to the next.
				if (mAppl.connectFailed.contains(addr) == false) {
					mAppl.connectFailed.add(addr);

					mAppl.showToast(getString(R.string.connect_failed) + addr);

					// Removing before posting folds a burst of events into one pass, 300 ms after
					// the last one.
					handle.removeCallbacks(runAllOnOff);
					handle.postDelayed(runAllOnOff, 300);
				}
			} else if ("com.landatia.sdk.ble.gatt_connected".equals(action)) {
				Log.e("tangbiao", "BLE_GATT_CONNECTED  addr="
						+ intent.getStringExtra("ADDRESS"));
				
				String addr = intent.getStringExtra("ADDRESS");
				// The connection state is recorded even while stopped, so onResume's redraw shows
				// it. Only the redraw and the discovery are skipped.
				adapter.deviceConnectStateChange(true, addr);
				if (isStop == true) {
					return;
				}
				// hasSendDiscover makes sure discovery is requested once per connection. The
				// disconnect branch clears it so a reconnect discovers again.
				if (mAppl.hasSendDiscover.contains(addr) == false) {
					adapter.notifyDataSetChanged();

					mAppl.hasSendDiscover.add(addr);
					mAppl.mBle.discoverServices(intent
							.getStringExtra("ADDRESS"));
				}

			} else if ("com.landatia.sdk.ble.gatt_disconnected".equals(action)) {
				Log.e("tangbiao", "BLE_GATT_DISCONNECTED  addr="
						+ intent.getStringExtra("ADDRESS"));
				
				String addr = intent.getStringExtra("ADDRESS");
				mAppl.hasSendDiscover.remove(addr);
				adapter.deviceConnectStateChange(false, addr);
				// Without a cached characteristic, startAllOnOff treats this light as unconnected
				// and asks to connect to it again.
				mAppl.gattChMap.remove(intent.getStringExtra("ADDRESS"));
				if (isStop) {
					return;
				}
				adapter.notifyDataSetChanged();
			} else if ("com.landatia.sdk.ble.service_discovered".equals(action)) {
				Log.e("tangbiao", "BLE_SERVICE_DISCOVERED  bgs="
						+ intent.getStringExtra("ADDRESS"));
				if (isStop) {
					return;
				}
				String address = intent.getStringExtra("ADDRESS");
				mAppl.mBle.getServices(address);
				BleGattService bgs = mAppl.mBle.getService(address,
						UUID.fromString(MyApplication.SERVICE_ID));

				// Runs only when the lights' service is present and nothing is cached yet. The
				// control characteristic goes to gattChMap, which startAllOnOff writes, and the
				// status characteristic goes to gattChReadMap. The pass then reruns so the new
				// light gets its command.
				if (bgs != null && mAppl.gattChMap.get(address) == null) {
					BleGattCharacteristic bgc = bgs
							.getCharacteristic(UUID
									.fromString(MyApplication.CHARACTER_ID));
					mAppl.gattChMap.put(address, bgc);
					bgc = bgs.getCharacteristic(UUID
							.fromString(MyApplication.STATUS_CHARACTER_ID));
					mAppl.gattChReadMap.put(address, bgc);

					handle.removeCallbacks(runAllOnOff);
					handle.postDelayed(runAllOnOff, 300);
				}
			}
		}
	};

	/**
	 * 开启扫描功能
	 */
	private synchronized void startScan() {
		// Returns with no scan when Bluetooth is off. onActivityResult calls this again once the
		// user turns it on.
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			return;
		}

		if (isStartScan == false && mAppl.mBle != null) {
			mAppl.mBle.startScan();
			mAppl.showDialog(this, getString(R.string.scaning));

			handle.postDelayed(stopScan, SCAN_PERIOD);
			isStartScan = true;
		}
	}

	/**
	 * 停止扫描功能
	 */
	private void stopScan() {
		// Also called from onDestroy and the back key, whether or not a scan is running.
		if (mAppl.mBle != null) {
			mAppl.mBle.stopScan();
			mAppl.dismissDialog();
			isStartScan = false;
		}
	}

	/**
	 * Walks allDevice in order. A light with a cached characteristic that is not yet in hasSendCmd
	 * gets the command written. The first light with no characteristic that has not failed gets
	 * requestConnect, and the loop breaks, so only one connection is pending at a time. Lights
	 * that failed earlier are counted as done. Example: A connected, B and C not. Pass 1 writes A
	 * and connects B. B is discovered, so pass 2 skips A, writes B and connects C. C fails, so
	 * pass 3 marks C, and the size reaches 3.
	 */
	private synchronized void startAllOnOff() {
		if (mAppl.mBle == null || allDevice == null) {
			return;
		}

		for (LightDevice ld : allDevice) {
			String addr = ld.btDevice.getAddress();
			BleGattCharacteristic bgc = mAppl.gattChMap.get(addr);
			if (bgc != null) {
				if (hasSendCmd.contains(addr) == false) {
					hasSendCmd.add(addr);
					bgc.setValue(LightCommand.getOpenCloseCommand(isAllOn));
					mAppl.mBle.requestWriteCharacteristic(addr, bgc, "");
				}
			} else {

				if (mAppl.connectFailed.contains(addr) == false) {
					mAppl.mBle.requestConnect(addr);
					break;
				} else {
					if (hasSendCmd.contains(addr) == false) {
						hasSendCmd.add(addr);
					}
				}
			}

		}

		// Runs after a break as well, but the dialog only closes once every light is counted.
		stopAllOnOff();
	}

	private void stopAllOnOff() {
		if (mAppl.mBle == null) {
			return;
		}
		// With an empty allDevice, 0 >= 0 closes the dialog at once.
		if (hasSendCmd.size() >= allDevice.size()) {
			mAppl.dismissDialog();
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marlight);


		mAppl = (MyApplication) getApplication();

		// BLE support is checked first. Without it the activity finishes before any receiver is
		// registered, which is why onDestroy tests bluetoothAdapter.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			mAppl.showToast(R.string.ble_not_supported);
			finish();
		} else {
			/* 通过BluetoothManager获取BluetoothAdapter */
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null) {
				mAppl.showToast(R.string.error_bluetooth_not_supported);
				finish();
			} else {
				// 蓝牙是否打开?
				if (!bluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// The answer arrives in onActivityResult. Meanwhile the scan posted below
					// returns early because Bluetooth is still off.
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}

				registerReceiver(mBleReceiver, BleService.getIntentFilter());

				// initView creates the adapter, so it must run before addLocalGroupsToAdapter.
				initView();

				dbHelper = DatabaseHelper.getInstance(this);
				addLocalGroupsToAdapter();

				registerForContextMenu(homeGridView);
				handle.postDelayed(startScan, 500);
			}
		}
	}

	/**
	 * Clears isStop and redraws, so connection changes recorded while stopped show up.
	 */
	protected void onResume() {
		super.onResume();
		isStop = false;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		// Another screen covers home: it handles the BLE events itself.
		isStop = true;
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Order: stop receiving BLE events and scanning, then stop the music service. System.exit
		// ends the whole process, so static fields such as adapter go with it. The receiver was
		// registered only if onCreate found a Bluetooth adapter.
		if (bluetoothAdapter != null) {
			unregisterReceiver(mBleReceiver);
		}
		stopScan();

		super.onDestroy();
		
		//关闭音乐控制服务
		Intent mIntent = new Intent(this,MusicControlService.class);
		stopService(mIntent);
		
		System.exit(0);
	}

	/**
	 * 上下文菜单，用于设置灯名称，弹出设备列表
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		// Menu group 0 with ids 201-203 is for a single light. Group 1 with ids 301-304 is for a
		// group. Ids 301 and 201 both rename, but 301 renames the group.
		if (longClickLight) {
			menu.add(0, 201, 0, R.string.update_name);
			menu.add(0, 202, 0, R.string.add_to_group);
			menu.add(0, 203, 0, R.string.add_group_cancel);
		} else {
			menu.add(1, 301, 0, R.string.update_name);
			menu.add(1, 302, 0, R.string.device_list);
			menu.add(1, 303, 0, R.string.delete_from_group);
			menu.add(1, 304, 0, R.string.add_group_cancel);
		}
	}

	/**
	 * Picks the action by item id. Every branch falls through to the superclass call, which
	 * supplies the return value.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 201) {
			final EditText lightName = new EditText(this);
			lightName.setFocusable(true);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.update_light_name_title))
					.setView(lightName)
					.setNegativeButton(getString(R.string.add_group_cancel),
							null);
			builder.setPositiveButton(getString(R.string.add_group_confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String strName = lightName.getText().toString();
							// 更改该灯的名称
							dbHelper.updateLightName(ldvLongClick, strName);

							ldvLongClick.ld.name = strName;
							adapter.notifyDataSetChanged();
						}
					});
			builder.show();

			// 打开自动弹出键盘
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// One run only: the timer's thread ends with it.
					timer.cancel();
					InputMethodManager inputManager = (InputMethodManager) lightName
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(lightName, 0);
				}
			}, 300);
		} else if (item.getItemId() == 202) {
			// Moves the long-pressed light into the chosen group. It leaves the grid, joins the
			// matching group's ldList, marks that group connected if the light is, and its groupid
			// is saved.
			final List<DatabaseHelper.GroupData> lgd = dbHelper
					.getAllGroupData();
			if (lgd == null || lgd.size() <= 0) {
				return true;
			}

			String[] strNames = new String[lgd.size()];
			int index = 0;
			for (DatabaseHelper.GroupData gd : lgd) {
				strNames[index] = gd.groupname;
				index++;
			}

			new AlertDialog.Builder(this)
					.setTitle(R.string.select_group)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(strNames, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									int groupid = lgd.get(which).id;

									adapter.data.remove(ldvLongClick);
									
									for (LightDevice ldv : adapter.data) {
										if (ldv.isGroup
												&& groupid == ldv.gd.id) {
											ldvLongClick.ld.groupid = groupid;
											ldv.ldList.add(ldvLongClick);
											
											if(ldvLongClick.isConnect){
												ldv.isConnect = true;
											}
										}
									}

									dbHelper.updateLightGroupId(ldvLongClick);
									adapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							}).setNegativeButton(R.string.add_group_cancel, null)
					.show();
		} else if (item.getItemId() == 203) {

		} else if (item.getItemId() == 301) {
			final EditText groupName = new EditText(this);
			groupName.setFocusable(true);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.update_group_name_title))
					.setView(groupName)
					.setNegativeButton(getString(R.string.add_group_cancel),
							null);
			builder.setPositiveButton(getString(R.string.add_group_confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String strName = groupName.getText().toString();
							// 更改该组组名
							dbHelper.updateGroupName(ldvLongClick, strName);

							ldvLongClick.gd.groupname = strName;
							adapter.notifyDataSetChanged();
						}
					});
			builder.show();

			// 打开自动弹出键盘
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// One run only: the timer's thread ends with it.
					timer.cancel();
					InputMethodManager inputManager = (InputMethodManager) groupName
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(groupName, 0);
				}
			}, 300);
		} else if (item.getItemId() == 302) {
			Intent intent = new Intent(this, DeviceListActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == 303) {
			// 删除组，组内的灯放回列表
			adapter.data.remove(ldvLongClick);
			// Each member gets groupid -1 and is saved, then rejoins the grid as its own cell. The
			// group row is then deleted by name.
			for (LightDevice ldv : ldvLongClick.ldList) {
				ldv.ld.groupid = -1;
				dbHelper.updateLightGroupId(ldv);
			}
			adapter.data.addAll(ldvLongClick.ldList);
			adapter.notifyDataSetChanged();
			dbHelper.deleteGroup(ldvLongClick.gd.groupname);
			mAppl.showToast(R.string.delete_group);
		} else if (item.getItemId() == 304) {

		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result of the enable request. Bluetooth still off closes the screen, and on
		// starts the scan.
		if (!bluetoothAdapter.isEnabled()) {
			mAppl.showToast(R.string.error_bluetooth_not_open);
			finish();
		} else {
			startScan();
		}
	}

	private void initView() {
		homeGridView = (GridView) findViewById(R.id.homeGridView);
		homeBtnOnOff = (Button) findViewById(R.id.homeBtnOnOff);
		homeBtnAbout = (Button) findViewById(R.id.homeBtnAbout);
		homeBtnAddGroup = (Button) findViewById(R.id.homeBtnAddGroup);
		homeBtnAutoLink = (Button) findViewById(R.id.homeBtnAutoLink);
		introduceBtn = (Button)findViewById(R.id.marlight_introduce_btn);
		
		adapter = new AllLightsAdapter(this, mAppl);
		homeGridView.setAdapter(adapter);

		homeGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(MarlightActivity.this,
								ControlActivity.class);

						String[] addressList;
						LightDevice ldvClick = adapter
								.getLightDevice(position);

						if (ldvClick.isGroup) {
							int count = ldvClick.ldList.size();
							if (count <= 0) {
								mAppl.showToast(R.string.group_has_np_device);
								return;
							}
							addressList = new String[count];
							for (int i = 0; i < count; i++) {
								LightDevice ldv = ldvClick.ldList.get(i);
								addressList[i] = ldv.btDevice.getAddress();
							}
						} else {
							addressList = new String[1];
							addressList[0] = ldvClick.btDevice.getAddress();
						}

						mAppl.setLightDevice(ldvClick);
						mAppl.setAddress(addressList);

						intent.putExtra("address", addressList);
						intent.putExtra("light", true);
						intent.putExtra("from", 1);
						startActivity(intent);
					}
				});

		homeGridView
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						ldvLongClick = adapter.getLightDevice(position);
						mAppl.setLightDevice(ldvLongClick);

						if (ldvLongClick != null) {
							if (ldvLongClick.isGroup)
								longClickLight = false;
							else
								longClickLight = true;
						}

						// Returning false leaves the long press unconsumed, so the context menu
						// registered on the grid still opens.
						return false;
					}
				});
		homeBtnOnOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A fresh pass: clear the done list, flip the target state, show the waiting
				// dialog, snapshot the lights and start.
				hasSendCmd.clear();
				isAllOn = !isAllOn;
				
				mAppl.showDialog(MarlightActivity.this, getResources()
						.getString(R.string.waiting));
				
				allDevice = adapter.getAllDevices();

				startAllOnOff();
			}

		});
		homeBtnAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MarlightActivity.this)
						.setTitle(R.string.version)
						.setMessage(
								getAppVersionName(getApplicationContext()))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setNegativeButton(R.string.add_group_cancel, null)
						.setPositiveButton(R.string.add_group_confirm, null)
						.show();
			}

		});
		homeBtnAutoLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空未连接的设备和连接失败记录后重新扫描
				adapter.clearAllNoConnectDevice();
				adapter.notifyDataSetChanged();
				// Clearing connectFailed lets the next on/off pass retry lights that failed
				// before.
				mAppl.connectFailed.clear();
				startScan();
			}

		});
		homeBtnAddGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText groupName = new EditText(MarlightActivity.this);
				groupName.setFocusable(true);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MarlightActivity.this);
				builder.setTitle(getString(R.string.add_group_title))
						.setView(groupName)
						.setNegativeButton(
								getString(R.string.add_group_cancel), null);
				builder.setPositiveButton(
						getString(R.string.add_group_confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String strGroupName = groupName.getText()
										.toString();
								DatabaseHelper.GroupData gd = dbHelper
										.addGroup(strGroupName);
								// addGroup returns null when it cannot add the group. On success
								// the new group appears as an empty grid cell.
								if (gd == null) {
									Toast.makeText(getApplicationContext(),
											R.string.add_group_error,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(),
											R.string.add_group_ok,
											Toast.LENGTH_SHORT).show();

									LightDevice ldv = new LightDevice();
									ldv.isGroup = true;
									ldv.gd = gd;
									adapter.addDevice(ldv);
									adapter.notifyDataSetChanged();
								}
							}
						});
				builder.show();

				// 打开自动弹出键盘
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						// One run only: the timer's thread ends with it.
						timer.cancel();
						InputMethodManager inputManager = (InputMethodManager) groupName
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(groupName, 0);
					}
				}, 300);
			}

		});
		introduceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MarlightActivity.this, IntroduceActivity.class);
				intent.putExtra("all_introduce", true);
				startActivity(intent);
			}

		});

	}

	/**
	 * Back stops the scan and finishes. The method returns true for every key code.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopScan();
			finish();
			return true;
		}
		return true;
	}

	/**
	 * Stored groups start as empty grid cells. Lights join them later, when the scan finds them
	 * and findGroup matches their groupid.
	 */
	public void addLocalGroupsToAdapter() {
		List<DatabaseHelper.GroupData> lgd = dbHelper.getAllGroupData();
		for (DatabaseHelper.GroupData gd : lgd) {
			LightDevice ldv = new LightDevice();
			ldv.isGroup = true;
			ldv.gd = gd;
			adapter.addDevice(ldv);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns "" when the package has no versionName. If the lookup throws, the exception is
	 * logged and "" is returned.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * A single shared instance, so removeCallbacks can cancel a pending run before a new one is
	 * posted.
	 */
	private Runnable runAllOnOff = new Runnable() {

		@Override
		public void run() {
			startAllOnOff();
		}
	};
}
