/*
 * Stand-in for React Native's ReactActivity: no JavaScript engine or renderer runs on the JVM. Its
 * onCreate does the host's start, building every package's native modules once.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ReactApplication) getApplication()).getReactNativeHost().getNativeModules(this);
    }
}
