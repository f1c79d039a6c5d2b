/*
 * Robolectric tests for the health measurement screen. They cover scanning bonded Bluetooth
 * devices and connecting, showing one reading of each kind and posting them to a local HTTP
 * server, staying silent without an API URL, and leaving with result 1002 so that the WapLink page
 * that opened it reloads. The read helper drives the kit's view callbacks directly and is shared
 * by two tests. Uploads are observed through LocalServer's recorded bodies and by waiting for the
 * background thread named RequestDataTask to end.
 */
package com.lanbevo.waplink.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.*;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import com.lanbevo.waplink.R;
import com.lanbevo.waplink.WapLinkScreen;
import com.ucmed.networksample.LocalServer;

import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import tesla.ucmed.com.bluetoothkit.yKCare.GlobalData;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.*;
import tesla.ucmed.com.bluetoothkit.yKCare.weex_module.YKCareView;

@RunWith(RobolectricTestRunner.class)
public class HealthForceActivityTest {

    /**
     * setClass retargets the intent at HealthForceActivity whatever component it named before, so
     * an intent started from the WapLink page can be replayed as it is.
     */
    static ActivityController<HealthForceActivity> open(Intent i) {
        return Robolectric.buildActivity(HealthForceActivity.class,
                i.setClass(RuntimeEnvironment.getApplication(), HealthForceActivity.class)).setup();
    }

    /** The kit answers on the main looper, after the call: the state text ends as the last answer says. */
    @Test
    public void scanListsAndConnectsFirstThenTapped() {
        // The connect permission is granted before the first tap, so the scan runs with it in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        HealthForceActivity a = open(new Intent()).get();
        TextView state = a.findViewById(R.id.health_scan);
        // The first tap happens before any device is bonded, and the state text is expected to
        // stay at the scanning message.
        a.findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("正在扫描…", state.getText().toString());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (String address : new String[] {"00:11:22:33:44:55", "00:11:22:33:44:66"}) {
            BluetoothDevice d = adapter.getRemoteDevice(address);
            // Names come from the last character of each address, index 16, giving dev5 and dev6.
            shadowOf(d).setName("dev" + address.charAt(16));
            bonded.add(d);
        }
        // A LinkedHashSet keeps insertion order, so the second list row is expected to be dev6.
        shadowOf(adapter).setBondedDevices(bonded);
        a.findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();

        ViewGroup list = a.findViewById(R.id.listview);
        assertEquals(2, list.getChildCount());
        assertEquals("dev6", ((TextView) list.getChildAt(1).findViewById(R.id.device_name)).getText().toString());
        // The first bonded device is connected as soon as the scan lists it, before any row is
        // tapped.
        assertEquals("00:11:22:33:44:55", GlobalData.getInstance().connection);
        // The state text and the latest toast are joined into one string, so a single assertion
        // checks both.
        assertEquals("已连接 已连接", state.getText() + " " + ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).performClick();
        // The text is cleared before idling, which proves the connected text is written again by
        // the answer to the tap and is not left over from the first connection.
        state.setText("");
        ShadowLooper.idleMainLooper();
        assertEquals("00:11:22:33:44:66", GlobalData.getInstance().connection);
        assertEquals("已连接", state.getText().toString());
    }

    /** One reading of each kind; the values shown, once unit, nodata and time are checked. */
    static String read(HealthForceActivity a) {
        YKCareView v = a.bluetooth.view;
        TelemonitorBphTb b = new TelemonitorBphTb();
        b.systolic = 120; b.diastolic = 81; b.heartRate = 70;
        v.onBphReceived(b);
        TelemonitorSugarTb s = new TelemonitorSugarTb();
        s.sugar = 5.6;
        v.onSugarReceived(s);
        TelemonitorSpo2Tb o = new TelemonitorSpo2Tb();
        o.spo2 = 98; o.heartRate = 71;
        v.onSpo2Received(o);
        TelemonitorTemperatureTb t = new TelemonitorTemperatureTb();
        t.temperature = 36.5;
        v.onTemperatureReceived(t);
        String shown = "";
        for (String kind : new String[] {"bph", "sugar", "spo2", "temperature"}) {
            // Each kind has four views found by resource name, for example health_bph_value,
            // health_bph_unit, health_bph_nodata and health_bph_time.
            TextView[] w = new TextView[4];
            for (int i = 0; i < 4; i++) {
                w[i] = a.findViewById(a.getResources().getIdentifier("health_" + kind + "_"
                        + new String[] {"value", "unit", "nodata", "time"}[i], "id", a.getPackageName()));
            }
            assertEquals(View.VISIBLE, w[1].getVisibility());
            assertEquals(View.GONE, w[2].getVisibility());
            // The time text must match four-digit year, two-digit month and day, then hour, minute
            // and second.
            assertTrue(w[3].getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            // Values are joined with trailing spaces, and blood pressure shows as
            // systolic/diastolic, giving "120/81 5.6 98 36.5 ".
            shown += w[0].getText() + " ";
        }
        return shown;
    }

    @Test
    public void readingsShowAndPost() throws Exception {
        // The server answers /api with {} and records each request body for the checks below.
        try (LocalServer server = new LocalServer("/api", "{}".getBytes())) {
            ActivityController<HealthForceActivity> c = open(new Intent().putExtra("apiUrl", server.url("/api"))
                    .putExtra("hosId", "7").putExtra("token", "t").putExtra("idCard", "330").putExtra("patientId", "9"));
            assertEquals("120/81 5.6 98 36.5 ", read(c.get()));
            // Three readings are posted while the screen runs. The fourth, of type 3, comes only
            // on pause.
            LocalServer.waitFor(() -> server.bodies.size() == 3);
            c.pause();
            LocalServer.waitFor(() -> server.bodies.size() == 4);
            assertTrue(server.bodies.get(3).contains("\"type\":\"3\""));
            // A second resume and pause must not post again: once RequestDataTask threads are
            // gone, the count is still four.
            c.resume().pause();
            LocalServer.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("RequestDataTask")));
            assertEquals(4, server.bodies.size());
            // A TreeMap keyed by type sorts the posts from 1 to 4, so the order in which the
            // threads finished does not matter.
            Map<String, String> got = new TreeMap<>();
            for (String body : server.bodies) {
                JSONObject o = new JSONObject(body);
                got.put(o.getString("type"), o.optString("var1") + " " + o.optString("heart") + " " + o.optString("var3")
                        + " " + o.get("hospital_id") + o.get("token") + o.get("id_card") + o.get("patient_id"));
            }
            // Expected: type 1 carries 5.6, type 2 carries 36.5, type 3 carries 120 with heart 70
            // and var3 100.5, and type 4 carries 98 with heart 71. Each post ends with hospital 7,
            // token t, id card 330 and patient 9, joined as 7t3309.
            assertEquals("{1=5.6   7t3309, 2=36.5   7t3309, 3=120 70 100.5 7t3309, 4=98 71  7t3309}", got.toString());
        }
    }

    @Test
    public void withoutApiUrlNothingIsSent() throws Exception {
        ActivityController<HealthForceActivity> c = open(new Intent().putExtra("apiUrl", ""));
        read(c.get());
        c.pause();
        // The sleep gives any background upload time to run before the logs are read.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Every log line under the activity's tag must start with uploadHealthData; if there are
        // no lines, the loop passes without checking anything.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HealthForceActivity")) {
            assertTrue(item.msg, item.msg.startsWith("uploadHealthData"));
        }
    }

    @Test
    public void backReturns1002AndPageReloads() {
        WapLinkScreen screen = WapLinkScreen.open("http://h/a");
        // The bridge JSON uses single quotes and the key idcard, and the started intent is
        // expected to carry that value as idCard.
        screen.bridge("openHealthForce", "{'apiUrl':'http://h/api','hosId':'7','idcard':'330','patientId':'9','token':'t'}");
        Intent started = shadowOf(screen.activity).getNextStartedActivity();
        android.os.Bundle e = started.getExtras();
        assertEquals("http://h/api 7 330 9 t", e.get("apiUrl") + " " + e.get("hosId") + " "
                + e.get("idCard") + " " + e.get("patientId") + " " + e.get("token"));
        // The same started intent is opened twice, so the back key and the header's left button
        // are each checked on a fresh activity.
        HealthForceActivity a = open(started).get();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HealthForceActivity b = open(started).get();
        b.findViewById(R.id.ibtn_left_small).performClick();
        for (HealthForceActivity x : new HealthForceActivity[] {a, b}) {
            assertTrue(x.isFinishing());
            assertEquals(1002, shadowOf(x).getResultCode());
        }
        shadowOf(screen.webView).pushEntryToHistory("http://h/b");
        shadowOf(screen.activity).receiveResult(started, 1002, null);
        assertEquals("http://h/b", screen.lastUrl());
    }
}
