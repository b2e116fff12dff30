/*
 * Stand-in for React Native's ReactNativeHost: it keeps the application's packages and builds their
 * native modules once, as the bridge does when it starts. No JavaScript is loaded.
 */
package com.facebook.react;

import android.app.Application;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactNativeHost {

    private List<NativeModule> nativeModules;

    protected ReactNativeHost(Application application) {
    }

    protected abstract List<ReactPackage> getPackages();

    protected abstract String getJSMainModuleName();

    public abstract boolean getUseDeveloperSupport();

    /** The modules of every package, built on the first call with a context wrapping the caller. */
    public synchronized List<NativeModule> getNativeModules(Context context) {
        if (nativeModules == null) {
            ReactApplicationContext reactContext = new ReactApplicationContext(context);
            nativeModules = new ArrayList<>();
            for (ReactPackage reactPackage : getPackages()) {
                nativeModules.addAll(reactPackage.createNativeModules(reactContext));
            }
        }
        return nativeModules;
    }
}
