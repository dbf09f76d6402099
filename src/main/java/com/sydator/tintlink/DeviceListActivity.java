/*
 * Shows the lights of one group in a grid, with icons chosen by device name and highlighted when
 * connected. The list is the ldList of the application's current LightDevice, so edits made here
 * change that shared list. A tap stores the light's address and the light itself in the
 * application and opens ControlActivity. A long-press records the light and lets the context menu
 * open; its rename and remove entries show dialogs that share confirmListener. Every refresh goes
 * through the adapter's notifyDataSetChanged, which sorts first.
 */
package com.sydator.tintlink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.data.AllLightsAdapter;
import com.sydator.tintlink.data.DatabaseHelper;
import com.sydator.tintlink.data.LightDevice;

import java.util.ArrayList;

/**
 * 显示组内所有灯的列表界面
 */
public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private GridView deviceListGdv;

    private LightAdapter lightAdapter;

    private MyApplication mAppl;

    /**
     * Same list object as device.ldList, so removing a light here removes it from that list as
     * well.
     */
    public ArrayList<LightDevice> data;

    private LightDevice device;

    /**
     * The light last tapped or long-pressed; both dialogs act on it, so it must be set before they
     * open.
     */
    private LightDevice lightDevice;

    private EditText lightNameEdt;

    private AlertDialog updateNameDialog;

    private AlertDialog removeDialog;

    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        mAppl = (MyApplication) getApplication();
        device = mAppl.getLightDevice();
        data = device.ldList;

        dbHelper = DatabaseHelper.getInstance(this);

        deviceListGdv = (GridView) findViewById(R.id.device_list_gdv);
        lightAdapter = new LightAdapter(data);
        deviceListGdv.setAdapter(lightAdapter);
        deviceListGdv.setOnItemClickListener(this);
        deviceListGdv.setOnItemLongClickListener(this);
        registerForContextMenu(deviceListGdv);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume also sorts again, so connection or name changes made on other
        // screens show up.
        lightAdapter.notifyDataSetChanged();
    }

    private class LightAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public ArrayList<LightDevice> data;

        public LightAdapter(ArrayList<LightDevice> data) {
            inflater = LayoutInflater.from(DeviceListActivity.this);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated only when none is passed in, and its holder
            // caches the image and text views for later reuse.
            if (v == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.home_grid_item, null);
                holder.img = (ImageView) v.findViewById(R.id.homeGridViewItemImg);
                holder.text = (TextView) v.findViewById(R.id.homeGridViewItemText);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            LightDevice ld = data.get(position);
            // Falls back to the fixed label when the light has no stored record.
            if (ld.ld != null) {
                holder.text.setText(ld.ld.name);
            } else {
                holder.text.setText("light");
            }

            // The default bulb icons apply unless the device name matches one of the listed
            // models; a null name keeps the default.
            int idHl = R.drawable.lightbulb_hl;
            int idnormal = R.drawable.lightbulb;
            String name = ld.btDevice.getName();
            if (name != null) {
                if (name.equals("P9")) {
                    idHl = R.drawable.sound_hl;
                    idnormal = R.drawable.sound;
                } else if (name.equals("H1")) {
                    idHl = R.drawable.lightholder_hl;
                    idnormal = R.drawable.lightholder;
                } else if (name.equals("K4")) {
                    idHl = R.drawable.gu10_hl;
                    idnormal = R.drawable.gu10;
                } else if (name.equals("B730") || name.equals("B710")) {
                    idHl = R.drawable.bulbo_hl;
                    idnormal = R.drawable.bulbo;
                }
            }
            // Connected lights get the highlighted variant of the chosen icon.
            if (ld.isConnect) {
                holder.img.setImageResource(idHl);
            } else {
                holder.img.setImageResource(idnormal);
            }
            return v;
        }

        private class ViewHolder {
            private ImageView img;

            private TextView text;
        }

        @Override
        public void notifyDataSetChanged() {
            // Sorting before the base call means every refresh, including those after a rename or
            // removal, redraws in sorted order.
            AllLightsAdapter.sort(data);
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(MENU_GROUP_ID, MENU_UPDATE_LIGHT_ID, Menu.NONE, R.string.update_name);
        menu.add(MENU_GROUP_ID, MENU_REMOVE_LIGHT_ID, Menu.NONE, R.string.delete_from_group);
        // The cancel entry has no case in onContextItemSelected, so choosing it only reaches the
        // base implementation.
        menu.add(MENU_GROUP_ID, MENU_ADD_GROUP_CANCEL_ID, Menu.NONE, R.string.add_group_cancel);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_UPDATE_LIGHT_ID:
            showUpdateNameDialog();
            break;
        case MENU_REMOVE_LIGHT_ID:
            showRemoveDialog();
            break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * All entries share one group id; onContextItemSelected switches only on the item ids below.
     */
    private static final int MENU_GROUP_ID = 1;

    private static final int MENU_UPDATE_LIGHT_ID = 301;

    private static final int MENU_REMOVE_LIGHT_ID = 303;

    private static final int MENU_ADD_GROUP_CANCEL_ID = 304;

    private void showUpdateNameDialog() {
        // The dialog and its EditText are built once and reused; each time it is shown, the field
        // is refilled with the current name of lightDevice.
        if (updateNameDialog == null) {
            lightNameEdt = new EditText(this);
            lightNameEdt.setFocusable(true);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.update_light_name_title)
                    .setView(lightNameEdt)
                    .setNegativeButton(R.string.add_group_cancel, null)
                    .setPositiveButton(getString(R.string.add_group_confirm),
                            confirmListener);
            updateNameDialog = builder.create();
        }
        if (!updateNameDialog.isShowing()) {
            lightNameEdt.setText(lightDevice.ld.name);
            updateNameDialog.show();
        }
    }

    private void showRemoveDialog() {
        if (removeDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.remove_light)
                    .setNegativeButton(R.string.add_group_cancel, null)
                    .setPositiveButton(getString(R.string.add_group_confirm),
                            confirmListener);
            removeDialog = builder.create();
        }
        // The message is set on every call, not only when the dialog is built, because lightDevice
        // may differ from the last time.
        removeDialog.setMessage(getString(R.string.confirm_remove,
                lightDevice.ld.name));
        if (!removeDialog.isShowing()) {
            removeDialog.show();
        }
    }

    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // One listener serves both dialogs, so the dialog instance decides which action runs.
            if (dialog == updateNameDialog) {
                String strName = lightNameEdt.getText().toString();
                // The database is updated first, then the in-memory name, and then the grid
                // redraws.
                dbHelper.updateLightName(lightDevice, strName);
                lightDevice.ld.name = strName;
                lightAdapter.notifyDataSetChanged();
            } else if (dialog == removeDialog) {
                // Removal sets groupid to -1 and saves it, then moves the light from this grid's
                // list into the list behind MarlightActivity's static adapter.
                lightDevice.ld.groupid = -1;
                dbHelper.updateLightGroupId(lightDevice);
                data.remove(lightDevice);
                MarlightActivity.adapter.data.add(lightDevice);
                lightAdapter.notifyDataSetChanged();
                mAppl.showToast(R.string.delete_group);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        lightDevice = data.get(position);
        Intent intent = new Intent(DeviceListActivity.this, ControlActivity.class);
        // ControlActivity reads the address array and the light from the application in its
        // onCreate, so both are stored before startActivity; one tapped light gives a one-element
        // array.
        String[] address ={ lightDevice.btDevice.getAddress()};
        mAppl.setAddress(address);
        mAppl.setLightDevice(lightDevice);
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        lightDevice = data.get(position);
        // Returning false leaves the long-press unconsumed, so the context menu registered on the
        // grid still opens after lightDevice is recorded.
        return false;
    }
}
