/*
 * A React Native native module with no methods of its own, registered under the name that getName
 * returns.
 */
package com.selnevex;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class LPAlexaAccountRN extends ReactContextBaseJavaModule {

    public LPAlexaAccountRN(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LPAlexaAccountRN";
    }
}
