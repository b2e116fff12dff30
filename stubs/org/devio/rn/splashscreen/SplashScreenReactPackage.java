/* Stand-in for the React Native plug-in package of react-native-splash-screen: no JavaScript runs here, so it has no modules. */
package org.devio.rn.splashscreen;

import com.facebook.react.shell.MainReactPackage;

public class SplashScreenReactPackage extends MainReactPackage {
}
