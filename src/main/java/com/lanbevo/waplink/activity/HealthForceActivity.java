/*
 * Scans for Bluetooth health devices through yKCare_BlueTooth, connects to one, and shows
 * blood-pressure, blood-sugar, SpO2 and temperature readings as they arrive. The anonymous
 * YKCareView callback drives the screen: scan results fill the device list and connect to the
 * first entry, connection codes switch the status text and the scan button, and each reading
 * updates its value, unit, time and no-data views. Sugar, SpO2 and temperature are posted at once,
 * while blood pressure is held in lastBphRecord and posted from onPause. Every upload is a JSON
 * payload stamped with the patient fields read from the launching intent and sent to apiUrl by
 * RequestDataTask. Both the header back button and the back key finish with result code 1002.
 */
package com.lanbevo.waplink.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.lanbevo.waplink.R;
import com.obmerex.collect.utils.ViewUtils;
import com.tencent.qcloud.suixinbo.task.RequestDataTask;
import com.tencent.qcloud.timchat.ui.customview.LinearListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tesla.ucmed.com.bluetoothkit.yKCare.DeviceInfo;
import tesla.ucmed.com.bluetoothkit.yKCare.GlobalData;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorBphTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSpo2Tb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSugarTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorTemperatureTb;
import tesla.ucmed.com.bluetoothkit.yKCare.weex_module.YKCareView;
import tesla.ucmed.com.bluetoothkit.yKCare.weex_module.yKCare_BlueTooth;

/**
 * 设备扫描Activity
 */
@Instrumented
public class HealthForceActivity extends FragmentActivity implements View.OnClickListener, LinearListView.OnItemClickListener {
    static final String TAG = HealthForceActivity.class.getSimpleName();
    /**
     * Shared by all four reading handlers to stamp the phone's local time at the moment a reading
     * arrives, formatted in the device's default locale.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Upload endpoint from the intent; when it is null or empty, postHealthData builds each
     * payload but never sends it.
     */
    private String apiUrl;
    /**
     * These four values are copied into every payload by fillPatientInfo under the keys
     * hospital_id, token, id_card and patient_id.
     */
    private String hospitalId;
    private String token;
    private String idCard;
    private String patientId;

    yKCare_BlueTooth bluetooth;
    TextView scanStateText;

    TextView bphValueView;
    TextView sugarValueView;
    TextView spo2ValueView;
    TextView temperatureValueView;

    TextView bphUnitView;
    TextView sugarUnitView;
    TextView spo2UnitView;
    TextView temperatureUnitView;

    TextView bphTimeView;
    TextView sugarTimeView;
    TextView spo2TimeView;
    TextView temperatureTimeView;

    TextView bphNoDataView;
    TextView sugarNoDataView;
    TextView spo2NoDataView;
    TextView temperatureNoDataView;
    Button submitButton;

    ProgressBar progressBar;
    LinearListView deviceListView;

    /**
     * Created lazily by the first scan result or the first disconnect. Each rebind hands this same
     * list to a new DeviceAdapter, and onItemClick indexes into it, so row positions and list
     * positions match.
     */
    ArrayList<DeviceInfo> devices;

    /**
     * Newest unsent blood-pressure reading. A later reading overwrites an earlier one, so at most
     * one reading is posted per pause.
     */
    TelemonitorBphTb lastBphRecord;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_health_device);
        // Extras are read before the callbacks are wired, so the patient fields are already set by
        // the time any reading can trigger an upload.
        readIntentExtras();
        bindViews();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    /**
     * A missing extra leaves its field null. Under org.json, putting a null value removes the key,
     * so that field is simply absent from the payload.
     */
    private void readIntentExtras() {
        this.apiUrl = getIntent().getStringExtra("apiUrl");
        // The intent key is "hosId", not the field name.
        this.hospitalId = getIntent().getStringExtra("hosId");
        this.idCard = getIntent().getStringExtra("idCard");
        this.patientId = getIntent().getStringExtra("patientId");
        this.token = getIntent().getStringExtra("token");
    }

    private void bindViews() {
        findViewById(R.id.ibtn_left_small).setOnClickListener(this);
        scanStateText = (TextView) findViewById(R.id.health_scan);
        submitButton = (Button) findViewById(R.id.submit);

        bphValueView = (TextView) findViewById(R.id.health_bph_value);
        sugarValueView = (TextView) findViewById(R.id.health_sugar_value);
        spo2ValueView = (TextView) findViewById(R.id.health_spo2_value);
        temperatureValueView = (TextView) findViewById(R.id.health_temperature_value);

        bphUnitView = (TextView) findViewById(R.id.health_bph_unit);
        sugarUnitView = (TextView) findViewById(R.id.health_sugar_unit);
        spo2UnitView = (TextView) findViewById(R.id.health_spo2_unit);
        temperatureUnitView = (TextView) findViewById(R.id.health_temperature_unit);

        bphTimeView = (TextView) findViewById(R.id.health_bph_time);
        sugarTimeView = (TextView) findViewById(R.id.health_sugar_time);
        spo2TimeView = (TextView) findViewById(R.id.health_spo2_time);
        temperatureTimeView = (TextView) findViewById(R.id.health_temperature_time);

        bphNoDataView = (TextView) findViewById(R.id.health_bph_nodata);
        sugarNoDataView = (TextView) findViewById(R.id.health_sugar_nodata);
        spo2NoDataView = (TextView) findViewById(R.id.health_spo2_nodata);
        temperatureNoDataView = (TextView) findViewById(R.id.health_temperature_nodata);

        progressBar = (ProgressBar) findViewById(R.id.pb);
        deviceListView = (LinearListView) findViewById(R.id.listview);

        scanStateText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        deviceListView.setOnItemClickListener(this);

        // Creating the controller does not start scanning; a scan starts only when the submit
        // button is clicked.
        bluetooth = new yKCare_BlueTooth(this, new YKCareView() {
            @Override
            public void scanFoundDevice(ArrayList<DeviceInfo> deviceInfos) {
                Log.v(TAG, "scanFoundDevice = " + deviceInfos.toString());
                ViewUtils.setGone(progressBar,false);
            }

            @Override
            public void scanCompleteDevice(ArrayList<DeviceInfo> deviceInfos) {
                Log.v(TAG, "scanCompleteDevice = " + deviceInfos.toString());

                ViewUtils.setGone(progressBar, true);
                // An empty scan result leaves the current list, adapter and connection untouched.
                if (!deviceInfos.isEmpty()) {
                    // On first use the list is created as a copy and then cleared and refilled
                    // with the same entries, so both paths end with devices equal to deviceInfos,
                    // e.g. three found devices give three rows.
                    if (devices == null) {
                        devices = new ArrayList<>(deviceInfos);
                    }
                    devices.clear();
                    devices.addAll(deviceInfos);
                    deviceListView.setAdapter(new DeviceAdapter(HealthForceActivity.this, devices));

                    if (devices.size() > 0)
                    {
                        // Connects to the first device in scan order without waiting for the user;
                        // tapping another row goes through onItemClick and connects to that one
                        // instead.
                        bluetooth.connect(devices.get(0).address);
                        Toast.makeText(HealthForceActivity.this, R.string.healthforce_machine_state_3, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void getDeviceInfo(Map<String, String> deviceInfos) {
                Log.v(TAG, "getDeviceInfo = " + deviceInfos.toString());
            }

            @Override
            public void onConnectStateChanged(int action_Return) {
                // Only codes 1 and 2 have their own branch. Any other value is treated as a lost
                // or failed connection by the default branch.
                switch (action_Return) {
                    // connecting
                    case 1:
                        scanStateText.setText(R.string.healthforce_machine_state_3);
                        ViewUtils.setGone(progressBar, false);
                        break;
                    // connected
                    case 2:
                    {
                        scanStateText.setText(R.string.healthforce_machine_state_2);
                        Toast.makeText(HealthForceActivity.this, R.string.healthforce_machine_state_2, Toast.LENGTH_SHORT).show();

                        ViewUtils.setGone(progressBar, true);
                        // The scan button is hidden while a device is connected and shown again in
                        // the default branch, so a new scan can only start once the connection is
                        // gone.
                        ViewUtils.setGone(submitButton, true);
                    }

                        break;
                    default:
                        scanStateText.setText(R.string.healthforce_machine_state_1);
                        if (devices == null) {
                            devices = new ArrayList<>();
                        }
                        // Empties the shared list and rebinds it, so no rows from the previous
                        // scan stay tappable after the connection drops.
                        devices.clear();
                        deviceListView.setAdapter(new DeviceAdapter(HealthForceActivity.this, devices));

                        Toast.makeText(HealthForceActivity.this, R.string.healthforce_machine_state_5, Toast.LENGTH_SHORT).show();
                        ViewUtils.setGone(progressBar, true);
                        ViewUtils.setGone(submitButton, false);
                        break;
                }
            }

            @Override
            public void onBphReceived(TelemonitorBphTb telemonitorBphTb) {
                ViewUtils.setGone(bphValueView, false);
                ViewUtils.setGone(bphUnitView, false);
                ViewUtils.setGone(bphNoDataView, true);

                // Shown as systolic/diastolic, e.g. 120/80.
                bphValueView.setText("" + telemonitorBphTb.systolic + "/" + telemonitorBphTb.diastolic);
                // The time shown is when the phone received the reading, not a time supplied by
                // the device.
                bphTimeView.setText(dateFormat.format(new java.util.Date(System.currentTimeMillis())));
                // uploaded once in onPause
                lastBphRecord = telemonitorBphTb;
            }

            @Override
            public void onSugarReceived(TelemonitorSugarTb telemonitorSugarTb) {
                ViewUtils.setGone(sugarValueView, false);
                ViewUtils.setGone(sugarUnitView, false);
                ViewUtils.setGone(sugarNoDataView, true);

                sugarValueView.setText("" + telemonitorSugarTb.sugar);
                sugarTimeView.setText(dateFormat.format(new java.util.Date(System.currentTimeMillis())));
                // Unlike blood pressure, a sugar reading is posted as soon as it arrives.
                uploadSugarRecord(telemonitorSugarTb.sugar);
            }

            @Override
            public void onSpo2Received(TelemonitorSpo2Tb telemonitorSpo2Tb) {
                ViewUtils.setGone(spo2ValueView, false);
                ViewUtils.setGone(spo2UnitView, false);
                ViewUtils.setGone(spo2NoDataView, true);

                spo2ValueView.setText("" + telemonitorSpo2Tb.spo2);
                spo2TimeView.setText(dateFormat.format(new java.util.Date(System.currentTimeMillis())));
                // Both values are turned into strings here before the payload is built.
                uploadSpo2Record("" + telemonitorSpo2Tb.spo2, "" + telemonitorSpo2Tb.heartRate);
            }

            @Override
            public void onTemperatureReceived(TelemonitorTemperatureTb telemonitorTemperatureTb) {
                ViewUtils.setGone(temperatureValueView, false);
                ViewUtils.setGone(temperatureUnitView, false);
                ViewUtils.setGone(temperatureNoDataView, true);

                temperatureValueView.setText("" + telemonitorTemperatureTb.temperature);
                temperatureTimeView.setText(dateFormat.format(new java.util.Date(System.currentTimeMillis())));
                uploadTemperatureRecord(telemonitorTemperatureTb.temperature);
            }

        });
    }


    /**
     * Builds a type "3" payload: var1 is systolic, var2 is diastolic, var3 is their mean, and
     * heart is the pulse.
     */
    private void uploadBphRecord(TelemonitorBphTb telemonitorBphTb) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            fillPatientInfo(jsonObject);
            jsonObject.put("type", "3");
            jsonObject.put("var1", "" + telemonitorBphTb.systolic);
            jsonObject.put("var2", "" + telemonitorBphTb.diastolic);
            // Mean of the two pressures; with 120 and 80 this is 200 * 1.0f / 2.0, which is stored
            // as the string "100.0".
            jsonObject.put("var3", "" + (telemonitorBphTb.systolic + telemonitorBphTb.diastolic) * 1.0f / 2.0);
            jsonObject.put("heart", "" + telemonitorBphTb.heartRate);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        postHealthData(jsonObject);
    }

    /**
     * Blood sugar is sent as type "1" with the value in var1.
     */
    private void uploadSugarRecord(double var) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            fillPatientInfo(jsonObject);
            jsonObject.put("type", "1");
            jsonObject.put("var1", "" + var);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        postHealthData(jsonObject);
    }

    /**
     * SpO2 is sent as type "4" with saturation in var1 and pulse in heart.
     */
    final void uploadSpo2Record(String var, String heart) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            fillPatientInfo(jsonObject);
            jsonObject.put("type", "4");
            jsonObject.put("var1", "" + var);
            jsonObject.put("heart", "" + heart);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        postHealthData(jsonObject);
    }

    /**
     * Temperature is sent as type "2" with the value in var1.
     */
    private void uploadTemperatureRecord(double var) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            fillPatientInfo(jsonObject);
            jsonObject.put("type", "2");
            jsonObject.put("var1", "" + var);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        postHealthData(jsonObject);
    }


    /**
     * Catches its own JSON errors, so a failure here still leaves a partly filled object for the
     * caller to extend. It returns the same object it was given, and the callers ignore the return
     * value.
     */
    private JSONObject fillPatientInfo(JSONObject jsonObject) {
        try {
            jsonObject.put("hospital_id", hospitalId);
            jsonObject.put("token", token);
            jsonObject.put("id_card", idCard);
            jsonObject.put("patient_id", patientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends the payload asynchronously through RequestDataTask.execute. Nothing is sent when
     * apiUrl is null or empty or when the payload is null.
     */
    private void postHealthData(JSONObject jsonObject) {
        Log.v(TAG, "uploadHealthData = " + jsonObject.toString());
        if (this.apiUrl == null || this.apiUrl.isEmpty() || jsonObject == null)
            return;

        RequestDataTask requestDataTask = new RequestDataTask(apiUrl, jsonObject);
        requestDataTask.setRequestCallBack(new RequestDataTask.TaskCallBack() {
            @Override
            public void onTaskBegin() {

            }

            @Override
            public void onTaskFinish(JSONObject result) {
                // The server response is only logged; the user sees nothing, and nothing is
                // retried.
                Log.v(TAG, result.toString());
            }
        });
        requestDataTask.execute();
    }


    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.submit:
                // Scan progress comes back through scanFoundDevice and scanCompleteDevice; the
                // scan-state text changes at once.
                bluetooth.startScan();
                scanStateText.setText(R.string.healthforce_machine_state_7);
                break;
            case R.id.ibtn_left_small:
                finishWithResult();
                break;
        }
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // The position maps directly to the shared devices list that backs the adapter's rows.
        bluetooth.connect(devices.get(position).address);
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();

        // Runs on every pause, including when the app goes to the background, not only when
        // leaving this screen; each reading is posted once.
        if (lastBphRecord != null) {
            // Clearing the field after posting means a reading that has already been sent is not
            // sent again on the next pause.
            uploadBphRecord(lastBphRecord);
            lastBphRecord = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Bluetooth controller is released only when a global connection object exists.
        if (bluetooth != null && GlobalData.getInstance().connection != null) {
            bluetooth.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Uses the same exit as the header back button, so the caller gets result code
                // 1002 either way.
                finishWithResult();
                break;
        }
        return false;
    }

    private void finishWithResult() {
        // Both exits return 1002 with no result intent.
        setResult(1002);
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ActivityInfo.onReStartTrace();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * Displays one row per device, showing its name. The adapter holds the passed list by
     * reference rather than copying it.
     */
    public static class DeviceAdapter extends BaseAdapter {
        Context context;
        List<DeviceInfo> deviceList;

        public DeviceAdapter(Context context, List<DeviceInfo> list) {
            this.context = context;
            this.deviceList = list;
        }

        @Override
        public int getCount() {
            return deviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_healthdevice, null, false);
            TextView nameView = (TextView) convertView.findViewById(R.id.device_name);
            nameView.setText(deviceList.get(position).name);
            return convertView;
        }
    }
}
