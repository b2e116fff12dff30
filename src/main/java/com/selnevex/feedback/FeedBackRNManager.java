/*
 * A React Native native module with no methods of its own; JavaScript reaches it by the name that
 * getName returns.
 */
package com.selnevex.feedback;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class FeedBackRNManager extends ReactContextBaseJavaModule {

    public FeedBackRNManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FeedBackRNManager";
    }
}
