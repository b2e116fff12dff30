/* Stand-in for the React Native plug-in package of react-native-measure-text: no JavaScript runs here, so it has no modules. */
package io.github.airamrguez;

import com.facebook.react.shell.MainReactPackage;

public class RNMeasureTextPackage extends MainReactPackage {
}
