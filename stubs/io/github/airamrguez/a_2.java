/* Stand-in for the React Native plug-in package of io.github.airamrguez (its shrunk name kept): no JavaScript runs here, so it has no modules. */
package io.github.airamrguez;

import com.facebook.react.shell.MainReactPackage;

public class a_2 extends MainReactPackage {
}
