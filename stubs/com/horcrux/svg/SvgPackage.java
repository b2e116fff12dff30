/* Stand-in for the React Native plug-in package of react-native-svg: no JavaScript runs here, so it has no modules. */
package com.horcrux.svg;

import com.facebook.react.shell.MainReactPackage;

public class SvgPackage extends MainReactPackage {
}
