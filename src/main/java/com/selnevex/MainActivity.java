/*
 * Hosts the React Native UI and manages runtime permissions and the GPS prompt.
 * requestAppPermissions asks for five permissions through requestPermissionsWithCallback. That
 * method runs the callback at once when nothing needs asking; otherwise it parks the callback
 * under a new request code until onRequestPermissionsResult. After a grant, protocol type 4 takes
 * the handsfree path and every other type goes to ensureGpsEnabled, which shows a non-cancelable
 * dialog at most once until the settings screen returns. A receiver for location-provider changes
 * dismisses that dialog once GPS is on. The back key sends the app home, and onDestroy ends the
 * process.
 */
package com.selnevex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.facebook.react.ReactActivity;
import com.zentalia.log.LogUtils;
import com.zentalia.lpvr.avslib.LPAVSManager;
import com.zentalia.lpvr.blelib.manager.LPAVSBTManager;

import org.devio.rn.splashscreen.SplashScreen;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ReactActivity {

    private LPAVSManager avsManager;
    private final String tag = "MainActivity";
    private LPAVSBTManager btManager;
    /**
     * Set on the first prompt attempt so that repeated calls stay quiet; cleared when the settings
     * screen returns so the prompt can appear again.
     */
    private boolean locationRequested;
    /**
     * The last dialog shown; the receiver dismisses it when the GPS provider becomes enabled.
     */
    private AlertDialog gpsDialog;
    private static MainActivity instance;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sends each configuration change as a broadcast with action "onConfigurationChanged"
        // and the new Configuration as an extra, so any registered receiver can react.
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        this.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen is shown before super.onCreate, so it is up while React Native starts.
        SplashScreen.show(this, true);
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(new GpsStateReceiver(), intentFilter);
        // requestAppPermissions reads avsManager, so this assignment must happen first.
        avsManager = LPAVSManager.getInstance(this);
        // getInstance returns the most recently created activity, or null before any onCreate.
        instance = this;
    }


    public static MainActivity getInstance() {
        return instance;
    }


    private class GpsStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            // btManager is assigned only in requestAppPermissions; before that the GPS state is
            // read from the provider directly.
            LogUtils.log(tag, "GPSReceiver action = " + action + " GPS开关状态 = " + isGpsProviderEnabled());
            if (gpsDialog != null && isGpsProviderEnabled()) {
                gpsDialog.dismiss();
            }
        }
    }


    public void requestAppPermissions() {
        // showGpsDialog and onActivityResult both use btManager, so they rely on this method
        // having run first.
        btManager = avsManager.getBtManager();
        // Entries are appended to the shared list field, so each call adds the five again.
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        requestPermissionsWithCallback(permissions, new MainActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                // Denial of any one permission finishes the activity, because granted requires
                // every result.
                if (!granted) {
                    finish();
                } else {
                    // Protocol type 4 skips the GPS check entirely.
                    if (avsManager.getProtocolType() == 4) {
                        avsManager.initTrulyHandsfree();
                    } else ensureGpsEnabled();
                }
            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    @Override
    protected void onDestroy() {
        // Logging is released before super.onDestroy; System.exit(0) then ends the whole process,
        // including any threads still running in it.
        LogUtils.release();
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish the activity; it opens the home screen in a new task and leaves
        // this activity in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 确认GPS是否打开,未打开时给出提示
     */
    private synchronized void ensureGpsEnabled() {
        // Below Android M, or without fine-location permission, this returns without prompting and
        // leaves locationRequested unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        //因为该方法可能多次执行,如果已经提示过给出的提示直接屏蔽即可
        if (locationRequested) return;
        locationRequested = true;
        showGpsDialog();
    }

    private void showGpsDialog() {
        // No dialog is shown when btManager reports GPS as open. Cancel finishes the activity,
        // Settings opens location settings with request code 1, and setCancelable(false) blocks
        // dismissal by back or an outside touch.
        if (btManager.checkGPSIsOpen()) return;
        gpsDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.notifyTitle)
                .setMessage(R.string.gpsNotifyMsg)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(gpsIntent, 1);
                    }
                })
                .setCancelable(false)
                .show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the location-settings request. The flag is cleared first so that
        // ensureGpsEnabled can prompt again if GPS is still off.
        if (requestCode == 1) {
            locationRequested = false;
            if (!btManager.checkGPSIsOpen()) ensureGpsEnabled();
        }
    }

    public static abstract class PermissionCallback implements Runnable {
        /**
         * A Runnable, so that it can go through runOnUiThread; the activity sets granted before
         * running it, and run passes that value to onResult.
         */
        public abstract void onResult(boolean granted);

        private boolean granted;

        @Override
        public void run() {
            onResult(granted);
        }
    }

    private List<String> permissions = new ArrayList<>();

    private SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

    /**
     * Increments on each request that needs a code, so every pending callback gets its own key.
     */
    private int nextRequestCode = 16;

    /**
     * 验证是否开启了Gps定位功能
     *
     * @return true为打开，false为关闭
     */
    private boolean isGpsProviderEnabled() {
        // Before Android M the GPS provider is treated as enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        // Unknown request codes are ignored.
        if (callback == null) return;
        // Every result must be granted. For example, results [GRANTED, DENIED] count as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        // granted was reset to false when the request started, so only a full grant needs to be
        // written here. An empty result array, which Android returns for an interrupted request,
        // counts as denied.
        if (granted) {
            callback.granted = true;
        }
        runOnUiThread(callback);
    }

    /**
     * 权限请求回调
     */
    public void requestPermissionsWithCallback(List<String> permissions, PermissionCallback callback) {
        // A null callback means nothing is requested.
        if (callback == null) return;
        callback.granted = false;
        // Before Android M, or with an empty or null list, the callback runs at once as granted
        // and no request code is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || permissions == null || permissions.size() == 0) {
            callback.granted = true;
            runOnUiThread(callback);
            return;
        }

        // The code is taken and stored before checking, so an all-granted list still registers a
        // callback, even though no request is made.
        int requestCode = nextRequestCode++;
        pendingCallbacks.put(requestCode, callback);

        boolean granted = true;
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                granted = granted && (checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED);
            }
        }
        if (granted) {
            callback.granted = true;
            runOnUiThread(callback);
            return;
        }
        boolean ignore = true;
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ignore = ignore && !shouldShowRequestPermissionRationale(permission);
            }
        }
        // requestPermissions needs an array, so the list is copied in order.
        String[] permissionArray = new String[permissions.size()];
        if (!permissions.isEmpty()) {
            for (int i = 0; i < permissions.size(); i++) {
                permissionArray[i] = permissions.get(i);
            }
        }
        if (ignore) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionArray, requestCode);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionArray, requestCode);
            }
        }
    }
    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must match the component name registered on the JavaScript side.
        return "MyReactNativeApp";
    }
}
