/* Stand-in for the React Native plug-in package of react-native-linear-gradient: no JavaScript runs here, so it has no modules. */
package com.BV.LinearGradient;

import com.facebook.react.shell.MainReactPackage;

public class LinearGradientPackage extends MainReactPackage {
}
