/*
 * Runs the app's start inside Robolectric as one long test method. It first writes the broker host
 * and voice endpoint into the default shared preferences, binds the MQTT service and gives played
 * media a fixed length. It then either drives the MQTT screen alone, or starts MainActivity and
 * makes the calls the JavaScript side would make. Both paths then keep running the main looper
 * with runLooper until -Dseconds of wall-clock time has passed, printing "==" lines. runLooper and
 * looperTime advance Robolectric's main looper in step with the real clock, so work posted by
 * background threads runs.
 */
package com.selnevex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.selnevex.certlog.CertLogThread;
import com.zentalia.lpvr.avslib.LPAVSManager;
import com.zentalia.mqtt.MQTTActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The app's start under Robolectric, its host here: MainApplication and MainActivity start from the
 * manifest as Android starts them, the launcher does the React side's part (the calls its
 * JavaScript would make) and prints what the app holds and does. Not a test: run it with
 *   mvn -q test -Dtest=AppLauncher [-Dscreen=mqtt] [-Dmqtt.host=127.0.0.1] [-Davs.endpoint=URL]
 *       [-Dcert.topic=TOPIC] [-Drecognize=true] [-Dseconds=N]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Robolectric's Log output goes to standard out, so the app's log lines appear among the
        // launcher's own lines.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        String mqttHost = System.getProperty("mqtt.host");
        String endpoint = System.getProperty("avs.endpoint");
        // These values must be stored before anything reads them: CertLogThread reads the broker
        // host in its constructor, and LPAVSManager reads the endpoint on each recognition. With
        // no mqtt.host the stored host is null, so CertLogThread keeps its base class's broker
        // host.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(CertLogThread.BROKER_HOST_SETTING, mqttHost)
                .putString(LPAVSManager.ENDPOINT_SETTING, endpoint == null ? LPAVSManager.DEFAULT_ENDPOINT : endpoint)
                .commit();
        // The host's part: a real MqttService behind bindService, and media info for played files.
        Host.bindMqttService(app);
        // Every data source reports 60000 ms of media info, so ShadowMediaPlayer accepts whatever
        // file or url the player sets.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The run time of either loop below, in seconds of real time; it is 5 when -Dseconds is
        // not given.
        long seconds = Long.getLong("seconds", 5);

        if ("mqtt".equals(System.getProperty("screen"))) {
            Intent intent = new Intent(app, MQTTActivity.class);
            if (mqttHost != null) intent.putExtra("host", mqttHost);
            // setup() takes the activity through create, start and resume, as a launch would.
            MQTTActivity screen = Robolectric.buildActivity(MQTTActivity.class, intent).setup().get();
            TextView log = screen.findViewById(com.zentalia.mqtt.R.id.text);
            System.out.println("== MQTTActivity started; press its button with -Dpress=true");
            String shown = "";
            // Each pass sleeps about 50 ms and runs the looper; the screen text is printed only
            // when it has changed since the last print.
            for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
                runLooper();
                if (!shown.equals(log.getText().toString())) {
                    System.out.println("== MQTTActivity shows:\n" + log.getText());
                    shown = log.getText().toString();
                    // The button is pressed once after each change in the text, so each new output
                    // leads to another press.
                    if (Boolean.getBoolean("press")) screen.findViewById(com.zentalia.mqtt.R.id.button).performClick();
                }
            }
            // The MQTT screen path ends here, so MainApplication and MainActivity are not driven.
            return;
        }

        // This cast only works when the manifest's application class is MainApplication.
        MainApplication application = (MainApplication) app;
        // This is the same per-process instance the app itself reaches through getInstance.
        LPAVSManager avs = LPAVSManager.getInstance(app);
        System.out.println("== " + application.getClass().getName() + " version " + application.getVersionName());
        System.out.println("== devices " + avs.getLPDeviceConfiguration() + ", client id " + avs.getClientId()
                + ", protocol type " + avs.getProtocolType());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StringBuilder modules = new StringBuilder();
        for (NativeModule module : ((ReactApplication) app).getReactNativeHost().getNativeModules(activity)) {
            modules.append(' ').append(module.getName());
        }
        System.out.println("== native modules:" + modules);
        // The last check prints whether MainActivity's static instance is the activity built just
        // above.
        System.out.println("== MainActivity " + activity.getMainComponentName() + ": finishing "
                + activity.isFinishing() + ", instance " + (MainActivity.getInstance() == activity));

        // The React side's part.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Permissions are granted first, so the request finds all five already granted.
        activity.requestAppPermissions();
        // Posted work runs here, so any dialog the request opens is on screen before the check
        // below.
        runLooper();
        // This is null when no dialog has been shown; the print below allows for that.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("== permissions granted; GPS prompt shown " + (dialog != null && dialog.isShowing()));
        String topic = System.getProperty("cert.topic");
        if (topic != null) {
            // getInstance returns the instance set by the module's constructor, and is null if no
            // LPAutoTestManagerRN has been built yet.
            LPAutoTestManagerRN.getInstance().startLogThread(topic);
            System.out.println("== cert test listening on " + topic + "/request");
        }
        // startRecognize returns at once; its items reach the player through main-looper posts
        // that the loop below runs.
        if (Boolean.getBoolean("recognize")) avs.startRecognize();
        // Keeps the looper running for the set time, so that playback, progress reports and MQTT
        // callbacks happen.
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            runLooper();
        }
        System.out.println("== stopped after " + seconds + " s");
    }

    /**
     * nanoTime of the last runLooper call, set when the class loads, so the first idle covers the
     * time since then.
     */
    private static long looperTime = System.nanoTime();

    /** Lets 50 ms pass for the other threads, then runs the main looper as far as the real clock has gone. */
    private static void runLooper() throws InterruptedException {
        // The sleep gives background threads time to work and post to the main looper.
        Thread.sleep(50);
        long now = System.nanoTime();
        // The looper runs whatever falls due within the real time that has passed; for example, 53
        // ms since the last call runs the tasks due in the next 53 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - looperTime));
        // Storing now means each stretch of real time is replayed only once.
        looperTime = now;
    }
}
