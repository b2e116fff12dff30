/*
 * Application entry point. It configures LPAVSManager with a device list and client id read from
 * string resources, initialises SoLoader, then tries to call a factory class by reflection. It
 * supplies the React Native host, which loads nine packages including AppReactPackage, uses
 * "index" as the JS entry and has developer support off. It also keeps the latest player message
 * for conversion to a JS map and reads the app's version name.
 */
package com.selnevex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.gson.reflect.TypeToken;
import com.horcrux.svg.SvgPackage;
import com.zentalia.lpvr.app.BaseCoreApplication;
import com.zentalia.lpvr.avslib.LPAVSManager;
import com.zentalia.lpvr.lpvrbean.LPDeviceConfiguration;
import com.zentalia.lpvr.lpvrbean.interfaces.templateruntime.LPAVSMessage;
import com.zentalia.lpvr.lpvrbean.interfaces.templateruntime.LPAVSRenderPlayerInfo;
import com.zentalia.lpvr.utils.GsonCore;
import com.marcshilling.idletimer.IdleTimerPackage;

import io.github.airamrguez.RNMeasureTextPackage;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class MainApplication extends BaseCoreApplication implements ReactApplication {

  private LPAVSMessage playerMessage;
  public static MainApplication instance;

  /**
   * With developer support off, React Native loads the bundled JavaScript rather than a
   * development server.
   */
  private final ReactNativeHost reactHost=new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
            new RNFetchBlobPackage(),
            new SvgPackage(),
            new SplashScreenReactPackage(),
            new RNMeasureTextPackage(),
            new LinearGradientPackage(),
            new IdleTimerPackage(),
          new AppReactPackage(),
              new RNI18nPackage()

      );
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }

    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }
  };

  @Override
    public ReactNativeHost getReactNativeHost() {
      return reactHost;

    }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // The JSON device list is parsed through a TypeToken so Gson keeps the
    // List<LPDeviceConfiguration> element type; LPAVSManager is configured before SoLoader.init
    // runs.
    LPAVSManager.getInstance(this).setLPDeviceConfiguration(GsonCore.fromModelJson(getString(R.string.device_list), new TypeToken<List<LPDeviceConfiguration>>() {
    }), getString(R.string.client_id));
    SoLoader.init(this, /* native exopackage */ false);
    loadBleFactory(this.getApplicationContext());
  }



  /**
   * Invokes the static create(Context) method with a null receiver; any failure, including a
   * missing class, is printed and startup continues.
   */
  private void loadBleFactory(Context applicationContext) {
    Log.i("MainApplication", "invoke  com.zentalia.oontz_component.BleFactory.create()");
    try {
      Class<?> cl = Class.forName("com.zentalia.oontz_component.BleFactory");
      Method m = cl.getMethod("create", Context.class);
      m.invoke(null, applicationContext);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void setPlayerMessage(LPAVSMessage playerMessage) {
    this.playerMessage = playerMessage;
  }

  /**
   * The map has a "type" entry and a "payload" entry holding the player fields, with the art image
   * nested under "art". It returns null when no message is stored. A stored message that is not
   * LPAVSRenderPlayerInfo makes the cast throw ClassCastException.
   */
  public WritableNativeMap getPlayerInfoMap(){
    if (playerMessage == null){
      return null;
    }
    LPAVSRenderPlayerInfo info = (LPAVSRenderPlayerInfo) playerMessage;
    WritableNativeMap infoMap = new WritableNativeMap();
    WritableNativeMap playerMap = new WritableNativeMap();
    infoMap.putString("type", "LPAVSRenderPlayerInfo");
    playerMap.putString("header", info.getHeader());
    playerMap.putString("headerSubtext1", info.getHeaderSubtext1());
    playerMap.putString("title", info.getTitle());
    playerMap.putString("subTitle1", info.getSubTitle1());
    playerMap.putString("subTitle2", info.getSubTitle2());
    playerMap.putString("provider", info.getProvider());
    // Duration goes out as a double, since JS numbers are doubles.
    playerMap.putDouble("duration", info.getDuration());
    WritableNativeMap artMap = new WritableNativeMap();
    artMap.putString("url", info.getArt().getUrl());
    artMap.putInt("width", info.getArt().getWidth());
    artMap.putInt("height", info.getArt().getHeight());
    playerMap.putMap("art", artMap);
    playerMap.putBoolean("previousEnabled", info.isPreviousEnabled());
    playerMap.putBoolean("playPauseEnabled", info.isPlayPauseEnabled());
    playerMap.putBoolean("nextEnabled", info.isNextEnabled());
    playerMap.putBoolean("previousSelected", info.isPreviousSelected());
    playerMap.putBoolean("playSelected", info.isPlaySelected());
    playerMap.putBoolean("nextSelected", info.isNextSelected());
    infoMap.putMap("payload",playerMap);

    System.out.println(infoMap.toString());

    return infoMap;
  }

  /**
   * Any exception, such as PackageManager.NameNotFoundException, yields the fixed text "No Version
   * Name".
   */
  public String getVersionName() {
    String versionName;
    try {
      PackageManager manager = getPackageManager();
      PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
      versionName = packageInfo.versionName;
    } catch (Exception e) {
      versionName = "No Version Name";
    }
    return versionName;
  }
}
