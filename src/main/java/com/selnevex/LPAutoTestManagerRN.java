package com.selnevex;

import android.app.AlertDialog;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zentalia.lpvr.avslib.LPAVSManager;

/**
 * Native module of the certification test: JavaScript starts the test's MQTT log thread, and a
 * failed check shows an alert on the main activity.
 */
public class LPAutoTestManagerRN extends ReactContextBaseJavaModule {

    private static LPAutoTestManagerRN instance;
    private CertTestBase certTest;

    public LPAutoTestManagerRN(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
    }

    public static LPAutoTestManagerRN getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        return "LPAutoTestManagerRN";
    }

    /** Creates the test once, makes it the voice service's cert listener and starts its log thread on the topic. */
    @ReactMethod
    public void startLogThread(String topic) {
        if (certTest == null) {
            certTest = new CertTestBase();
            LPAVSManager.getInstance(getReactApplicationContext()).setCertLogListener(certTest);
        }
        certTest.startLogThread(getReactApplicationContext(), topic);
    }

    public void showCertFailAlert(final String msg) {
        final MainActivity activity = MainActivity.getInstance();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
