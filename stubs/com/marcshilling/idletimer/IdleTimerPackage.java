/* Stand-in for the React Native plug-in package of react-native-idle-timer: no JavaScript runs here, so it has no modules. */
package com.marcshilling.idletimer;

import com.facebook.react.shell.MainReactPackage;

public class IdleTimerPackage extends MainReactPackage {
}
