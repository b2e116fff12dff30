/* Stand-in for the React Native plug-in package of react-native-fetch-blob: no JavaScript runs here, so it has no modules. */
package com.RNFetchBlob;

import com.facebook.react.shell.MainReactPackage;

public class RNFetchBlobPackage extends MainReactPackage {
}
