/* Stand-in for the React Native plug-in package of react-native-i18n: no JavaScript runs here, so it has no modules. */
package com.AlexanderZaytsev.RNI18n;

import com.facebook.react.shell.MainReactPackage;

public class RNI18nPackage extends MainReactPackage {
}
