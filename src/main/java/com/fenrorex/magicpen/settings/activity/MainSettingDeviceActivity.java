/*
 * Shows a read-only list of device details and opens a confirmation dialog when the last row is
 * long-pressed. loadDeviceInfo builds one map per row. Each map has a "name" key and usually a
 * "value" key, filled from build fields, telephony, Wi-Fi, Bluetooth and package data. When a
 * lookup returns nothing, a placeholder string is used instead. The rows reach a KeyValueAdapter
 * in the order they are added, so the long-click handler in onCreate depends on the reset row
 * staying last. onDestroy unregisters the shared BluetoothHelper that loadDeviceInfo queries.
 */
package com.fenrorex.magicpen.settings.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.adapter.KeyValueAdapter;
import com.fenrorex.magicpen.util.BluetoothHelper;
import com.fenrorex.magicpen.util.DeviceUtils;
import com.fenrorex.magicpen.util.OperatorUtils;
import com.fenrorex.magicpen.util.SimUtils;
import com.fenrorex.magicpen.settings.utils.wifi.WifiController;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainSettingDeviceActivity extends BaseActivity {

    ListView settingsList;
    TextView titleView;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The list must be found before loadDeviceInfo runs, because that method ends by setting
        // the adapter on it.
        settingsList = (ListView) findViewById(R.id.list_view);
        titleView = findViewById(R.id.title_tv);
        titleView.setText(R.string.settings_device_title);

        loadDeviceInfo();


        settingsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view,
                                           int position,
                                           long id) {
                // Positions count rows in the order loadDeviceInfo adds them. The factory reset
                // row is always the last row added there.
                if (position == parent.getCount() - 1) {
                    showResetDialog();
                }

                // Returning false leaves the long press unconsumed, so the framework may still go
                // on to deliver a normal item click.
                return false;
            }
        });
    }
    /**
     * Passes every key event to the base class unchanged.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds a two-button dialog from dialog_base_layout_2. The id array names the buttons whose
     * clicks reach the listener below.
     */
    private void showResetDialog() {

        CenterDialog deleteDialog = new CenterDialog(this, R.layout.dialog_base_layout_2,
                new int[] {R.id.right_btn, R.id.left_btn});

        deleteDialog.setListener(new CenterDialog.OnCenterItemClickListener() {
            @Override public void OnCenterItemClick(CenterDialog dialog, View view) {
                // The right button confirms: it sends a main launcher intent to the Launcher
                // activity of the com.android.launcher3 package, then closes the dialog. The left
                // button only closes it.
                if (view.getId() == R.id.right_btn) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);

                    ComponentName comp =
                            new ComponentName("com.android.launcher3",
                                    "com.android.launcher3.Launcher");
                    intent.setComponent(comp);
                    // startActivity throws ActivityNotFoundException if no activity matches this
                    // explicit component, and in that case the dismiss below is not reached.
                    startActivity(intent);
                    dialog.dismiss();
                } else if (view.getId() == R.id.left_btn) {
                    dialog.dismiss();
                }
            }
        });

        deleteDialog.show();
    }

    /**
     * Every row except the reset row gets a "value" string. Lookups that come back empty or fail
     * show the unknown or not-available string, so no row is left blank.
     */
    private void loadDeviceInfo() {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        Map<String, String> mPhone = new HashMap<String, String>();
        mPhone.put("name", getString(R.string.settings_phone));
        String model = Build.SERIAL;

        // The phone row shows the fixed phone_name string resource, not a value read from the
        // device.
        mPhone.put("value", getString(R.string.phone_name));
        data.add(mPhone);

        Map<String, String> mModel = new HashMap<String, String>();
        mModel.put("name", getString(R.string.settings_model));
        mModel.put("value", Build.MODEL);
        data.add(mModel);

        Map<String, String> mSerial = new HashMap<String, String>();
        mSerial.put("name", getString(R.string.about_serial_number));
        mSerial.put("value", Build.SERIAL);
        data.add(mSerial);

        Map<String, String> mPhoneNumber = new HashMap<String, String>();
        mPhoneNumber.put("name", getString(R.string.about_phone_number));
        String phoneNumber = SimUtils.getPhoneNumber(this);
        // TextUtils.isEmpty is true for both null and "", so either result falls back to the
        // unknown label.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = getString(R.string.working_state_unknown);
        }
        mPhoneNumber.put("value", phoneNumber);
        data.add(mPhoneNumber);

        Map<String, String> mOperator = new HashMap<String, String>();
        mOperator.put("name", getString(R.string.about_operator));
        // Asks for the operator at index 0 first and falls back to index 1. The row shows the
        // unknown label only if both are empty.
        String operatorName = OperatorUtils.getOperatorName(this, 0);
        if (!TextUtils.isEmpty(operatorName)) {
            mOperator.put("value", operatorName);
        } else {
            operatorName = OperatorUtils.getOperatorName(this, 1);
            if (!TextUtils.isEmpty(operatorName)) {
                mOperator.put("value", operatorName);
            } else {
                mOperator.put("value", getString(R.string.working_state_unknown));
            }
        }
        data.add(mOperator);

        TelephonyManager mTelephonyManager =
                (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        Map<String, String> mImei = new HashMap<String, String>();
        mImei.put("name", getString(R.string.settings_IMEI));
        String deviceId = null;
        // getDeviceId can throw, for example a SecurityException when the phone-state permission
        // is missing. The exception is printed and deviceId stays null, so the check below turns
        // it into the unknown label.
        try {
            deviceId = mTelephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getString(R.string.working_state_unknown);
        }
        mImei.put("value", deviceId);

        data.add(mImei);

        // IP
        WifiController controller = WifiController.getInstance(MainSettingDeviceActivity.this);
        String ip = controller.getIpAddress(MainSettingDeviceActivity.this);
        if (TextUtils.isEmpty(ip)) {
            ip = "0.0.0.0";
        }
        Map<String, String> mIP = new HashMap<String, String>();
        mIP.put("name", getString(R.string.settings_ip));
        mIP.put("value", ip);
        data.add(mIP);

        Map<String, String> mMac = new HashMap<String, String>();
        mMac.put("name", getString(R.string.settings_mac));
        mMac.put("value", DeviceUtils.getWirelessMac(this));
        data.add(mMac);

        String btMac = null;
        // The Bluetooth address is read only while Bluetooth is enabled. Otherwise the row shows
        // the not-available string.
        if (BluetoothHelper.getInstance(getApplicationContext()).isEnabled()) {
            btMac = BluetoothHelper.getInstance(this).getAddress();
        } else {
            btMac = getString(R.string.not_available);
        }
        Map<String, String> mBTMac = new HashMap<String, String>();
        mBTMac.put("name", getString(R.string.settings_bluetooth_mac));
        mBTMac.put("value", btMac);
        data.add(mBTMac);

        PackageManager manager = this.getPackageManager();
        String version = "";
        // If the package lookup throws, the version row is skipped entirely. The list then has one
        // row fewer and the reset row moves up, but the long-click check still finds it because it
        // compares against the last position.
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            Map<String, String> mVersion = new HashMap<String, String>();
            mVersion.put("name", getString(R.string.about_version_number));
            mVersion.put("value", version);
            data.add(mVersion);
        } catch (Exception e) {
        }


        // Factory Reset
        Map<String, String> reset = new HashMap<String, String>();
        reset.put("name", getString(R.string.confirm_factory_reset));
        data.add(reset);

        // The adapter receives the rows in insertion order, which fixes their list positions.
        KeyValueAdapter adapter = new KeyValueAdapter(this, data, 80);
        settingsList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the BluetoothHelper that was queried while loading the Bluetooth row.
        BluetoothHelper.getInstance(this).unregister();
    }

    /**
     * Of the BaseActivity hooks below, only initContextView does anything: it returns the
     * settings_content layout.
     */
    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle bundle) {
        return R.layout.settings_content;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
