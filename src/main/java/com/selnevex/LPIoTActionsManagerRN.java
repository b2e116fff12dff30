/*
 * A React Native native module with no methods of its own; JavaScript reaches it by the name that
 * getName returns.
 */
package com.selnevex;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class LPIoTActionsManagerRN extends ReactContextBaseJavaModule {

    public LPIoTActionsManagerRN(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LPIoTActionsManagerRN";
    }
}
