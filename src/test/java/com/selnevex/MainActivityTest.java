/*
 * Robolectric tests that drive MainActivity through permission requests, the prompt shown while
 * GPS is off, the back key and configuration changes, and that check the player info
 * MainApplication keeps. Each test gets an activity already taken through setup() with the GPS
 * provider switched off. Results are read back from Robolectric shadows: the last permission
 * request, shown dialogs, started intents and sent broadcasts. Host.newProcess runs after every
 * test.
 */
package com.selnevex;

import static org.junit.Assert.*;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Permissions, the GPS prompt, the back key, configuration changes, player info. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The permissions requestAppPermissions is expected to ask for, in this exact order, because
     * the first test compares them as a list; later tests grant this same set so that nothing is
     * left to ask.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so anything it requests in
        // those callbacks has already happened before a test body runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // GPS starts off in every test, and the prompt tests rely on that; tests that need it on
        // call setGps(true) themselves.
        setGps(false);
    }

    @After
    public void tearDown() throws Exception {
        Host.newProcess();
    }

    @Test
    public void deniedPermissionsFinishTheActivity() {
        activity.requestAppPermissions();
        // Comparing as lists checks both which permissions were asked for and their order.
        assertEquals(List.of(PERMISSIONS), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Only two results are passed for five permissions; a denied entry among them is what the
        // test expects to finish the activity.
        activity.onRequestPermissionsResult(16, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsOfProtocolType4StartHandsfree() {
        Host.microphone(false);
        // Gson needs the TypeToken to keep the List element type, which would otherwise be erased;
        // the single configuration has protocolType 4 and is stored under the id "id".
        LPAVSManager.getInstance(app).setLPDeviceConfiguration(GsonCore.fromModelJson("[{\"protocolType\":4}]",
                new TypeToken<List<LPDeviceConfiguration>>() {
                }), "id");
        activity.requestAppPermissions();
        activity.onRequestPermissionsResult(16, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        // With the protocol 4 configuration and a granted result, a live thread named
        // WakeWordEngine is expected, found by scanning the names of every running thread.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("WakeWordEngine")));
        // No dialog may appear on this path, even though GPS is still off from setUp.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void requestsGoWithoutAskingWhenNothingIsLeftToAskAndGpsOnShowsNoPrompt() {
        // Collects each callback result in call order, so both requests below must report exactly
        // once each.
        final List<Boolean> results = new ArrayList<>();
        MainActivity.PermissionCallback callback = new MainActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                results.add(granted);
            }
        };
        // An empty list has nothing to ask, so the callback is expected to report true at once.
        activity.requestPermissionsWithCallback(Collections.<String>emptyList(), callback);
        // Once every permission is granted, the full list is already held and the second request
        // also reports true without a system request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.requestPermissionsWithCallback(List.of(PERMISSIONS), callback);
        assertEquals(List.of(true, true), results);
        setGps(true);
        activity.requestAppPermissions();
        // With everything granted and GPS on, no permission request and no prompt are expected; a
        // null here also shows that the two callback requests above made no system request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gpsPromptShowsOncePerRoundAndLeadsToTheSettings() {
        // A providers-changed broadcast is sent and the main looper idled so any registered
        // receiver runs; GPS is still off at this point.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.requestAppPermissions();
        activity.requestAppPermissions();
        // Two calls in a row must show the GPS dialog only once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The positive button must start the location settings screen for a result with request
        // code 1; joining the action and the code lets one assertion check both.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS + " 1", settings.intent.getAction() + " " + settings.requestCode);
        // Coming back from the settings with GPS still off raises the prompt again, so the count
        // of shown dialogs reaches 2.
        activity.onActivityResult(1, 0, null);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        setGps(true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Turning GPS on and broadcasting the change is expected to dismiss the open prompt
        // without finishing the activity.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        setGps(false);
        // Coming back from the settings with GPS off again raises a new prompt, and its negative
        // button is expected to finish the activity.
        activity.onActivityResult(1, 0, null);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeySendsTheTaskHome() {
        // The back key must be consumed (onKeyDown returns true) and must send the task home
        // instead of finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(activity).getNextStartedActivity();
        // The flags must equal FLAG_ACTIVITY_NEW_TASK alone, not merely contain it, because the
        // whole int is compared.
        assertEquals(Intent.ACTION_MAIN + " true " + Intent.FLAG_ACTIVITY_NEW_TASK,
                home.getAction() + " " + home.hasCategory(Intent.CATEGORY_HOME) + " " + home.getFlags());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void configurationChangesAreBroadcast() {
        Configuration configuration = new Configuration();
        // Setting only the orientation is enough, because the extra is compared with the whole
        // Configuration through equals.
        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(configuration);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken, so broadcasts sent earlier, during startup, do not disturb
        // the check.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("onConfigurationChanged", intent.getAction());
        assertEquals(configuration, intent.getParcelableExtra("newConfig"));
    }

    @Test
    public void playerInfoMapCarriesTheRenderedPlayerInfo() {
        // The cast requires the test run to use MainApplication as its application class.
        MainApplication application = (MainApplication) app;
        // No player info is held before the first setPlayerMessage.
        assertNull(application.getPlayerInfoMap());
        String payload = "{\"header\":\"h\",\"headerSubtext1\":\"s\",\"title\":\"t\",\"subTitle1\":\"a\",\"subTitle2\":\"b\","
                + "\"provider\":\"p\",\"duration\":215.5,\"art\":{\"url\":\"a.png\",\"width\":300,\"height\":200},"
                + "\"previousEnabled\":false,\"playPauseEnabled\":true,\"nextEnabled\":false,\"previousSelected\":false,"
                + "\"playSelected\":false,\"nextSelected\":true}";
        application.setPlayerMessage(GsonCore.fromJson(payload, LPAVSRenderPlayerInfo.class));
        // The map's toString must match this JSON exactly: a type field with the payload's simple
        // class name, then the payload with its field order and numbers such as 215.5 unchanged.
        assertEquals("{\"type\":\"LPAVSRenderPlayerInfo\",\"payload\":" + payload + "}", application.getPlayerInfoMap().toString());
    }

    /**
     * Clicks a button of the latest dialog, then idles the main looper so any work the click posts
     * has run before the caller asserts.
     */
    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only flips the provider in the shadow location manager and sends no broadcast, so a test
     * that needs the activity to notice must send PROVIDERS_CHANGED_ACTION itself.
     */
    private void setGps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }
}
