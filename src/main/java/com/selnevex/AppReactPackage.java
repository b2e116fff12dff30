/*
 * Registers the app's native modules with React Native and supplies no view managers. Eight
 * modules are always constructed directly. A ninth is created by reflection and is added only when
 * that lookup succeeds.
 */
package com.selnevex;

import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.selnevex.feedback.FeedBackRNManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppReactPackage implements ReactPackage {

  /**
   * Looks the class up by name and calls its constructor that takes a ReactApplicationContext, so
   * this package builds and runs whether or not that class is on the classpath. Any failure is
   * printed and yields null. Failures include a missing class or constructor, a throwing
   * constructor, or an instance that is not a NativeModule.
   */
  private NativeModule createOontzModule(ReactApplicationContext reactContext) {
    try{
      Class<?> cl = Class.forName("com.zentalia.oontz_component.LPAVSBLEManagerRN");
      Constructor c = cl.getConstructor(ReactApplicationContext.class);
      return (NativeModule)c.newInstance(reactContext);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new LPAVSBTManagerRN(reactContext));
    modules.add(new LPAVSManagerRN(reactContext));
    modules.add(new LPAlexaAccountRN(reactContext));
    modules.add(new LPAVSPlayerRN(reactContext));
    modules.add(new FeedBackRNManager(reactContext));
    modules.add(new LPAVSOTAManagerRN(reactContext));
    modules.add(new LPIoTActionsManagerRN(reactContext));
    modules.add(new LPAutoTestManagerRN(reactContext));

    // A null result skips the optional module, so the list holds either eight or nine modules.
    NativeModule oontZNativeModule = createOontzModule(reactContext);
    if (oontZNativeModule!=null) {
      Log.i("LPAVSPackage", "添加 oontZNativeModule");
      modules.add(oontZNativeModule);
    }
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
