/* Stand-in for react-native-splash-screen: no JavaScript runs to hide a splash, so show does nothing. */
package org.devio.rn.splashscreen;

import android.app.Activity;

public class SplashScreen {
    public static void show(Activity activity, boolean fullScreen) {
    }
}
