package com.selnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.google.gson.reflect.TypeToken;
import com.zentalia.lpvr.avslib.LPAVSManager;
import com.zentalia.lpvr.lpvrbean.LPDeviceConfiguration;
import com.zentalia.lpvr.lpvrbean.interfaces.templateruntime.LPAVSRenderPlayerInfo;
import com.zentalia.lpvr.utils.GsonCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 2 to 6: permissions, the GPS prompt, the back key, configuration changes, player info. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        setGps(false);
    }

    @After
    public void tearDown() throws Exception {
        Host.newProcess();
    }

    @Test
    public void deniedPermissionsFinishTheActivity() {
        activity.requestAppPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(16, request.requestCode);
        assertEquals(List.of(PERMISSIONS), List.of(request.requestedPermissions));
        activity.onRequestPermissionsResult(16, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsOfProtocolType4StartHandsfree() {
        // The microphone: silence, delivered in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                sleep(sizeInShorts / 16);
                return sizeInShorts;
            }
        });
        LPAVSManager.getInstance(app).setLPDeviceConfiguration(
                GsonCore.fromModelJson("[{\"protocolType\":4}]", new TypeToken<List<LPDeviceConfiguration>>() {
                }), "id");
        activity.requestAppPermissions();
        activity.onRequestPermissionsResult(16, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        boolean listening = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            listening |= thread.getName().equals("WakeWordEngine");
        }
        assertTrue(listening);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void requestsGoWithoutAskingWhenNothingIsLeftToAsk() {
        final List<Boolean> results = new ArrayList<>();
        MainActivity.PermissionCallback callback = new MainActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                results.add(granted);
            }
        };
        activity.requestPermissionsWithCallback(Collections.<String>emptyList(), callback);
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.requestPermissionsWithCallback(List.of(PERMISSIONS), callback);
        assertEquals(List.of(true, true), results);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void gpsPromptShowsOncePerRoundAndLeadsToTheSettings() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.requestAppPermissions();
        activity.requestAppPermissions();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        activity.onActivityResult(1, 0, null);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        setGps(true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gpsPromptCancelFinishesAndGpsOnShowsNone() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.requestAppPermissions();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        setGps(true);
        second.requestAppPermissions();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void providerChangeBeforePermissionsIsHandled() {
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeySendsTheTaskHome() {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void configurationChangesAreBroadcast() {
        Configuration configuration = new Configuration();
        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(configuration);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("onConfigurationChanged", intent.getAction());
        assertEquals(configuration, intent.getParcelableExtra("newConfig"));
    }

    @Test
    public void playerInfoMapCarriesTheRenderedPlayerInfo() throws Exception {
        MainApplication application = (MainApplication) app;
        assertNull(application.getPlayerInfoMap());
        application.setPlayerMessage(GsonCore.fromJson("{\"header\":\"Top\",\"headerSubtext1\":\"sub\","
                + "\"title\":\"Song\",\"subTitle1\":\"Artist\",\"subTitle2\":\"Album\",\"provider\":\"Radio\","
                + "\"duration\":215.5,\"art\":{\"url\":\"http://127.0.0.1/a.png\",\"width\":300,\"height\":200},"
                + "\"playPauseEnabled\":true,\"nextSelected\":true}", LPAVSRenderPlayerInfo.class));
        JSONObject map = new JSONObject(application.getPlayerInfoMap().toString());
        assertEquals("LPAVSRenderPlayerInfo", map.getString("type"));
        JSONObject payload = map.getJSONObject("payload");
        assertEquals("Top|sub|Song|Artist|Album|Radio", payload.getString("header") + "|"
                + payload.getString("headerSubtext1") + "|" + payload.getString("title") + "|"
                + payload.getString("subTitle1") + "|" + payload.getString("subTitle2") + "|"
                + payload.getString("provider"));
        assertEquals(215.5, payload.getDouble("duration"), 0);
        JSONObject art = payload.getJSONObject("art");
        assertEquals("http://127.0.0.1/a.png 300x200", art.getString("url") + " " + art.getInt("width") + "x" + art.getInt("height"));
        assertTrue(payload.getBoolean("playPauseEnabled") && payload.getBoolean("nextSelected"));
        assertFalse(payload.getBoolean("previousEnabled") || payload.getBoolean("nextEnabled")
                || payload.getBoolean("previousSelected") || payload.getBoolean("playSelected"));
    }

    private void setGps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
