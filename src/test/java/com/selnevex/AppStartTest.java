/*
 * Checks under Robolectric that the manifest's application starts the voice manager with its
 * client id and device list. It checks that the activity registers itself and that the React host
 * lists the native modules in a fixed order. It also checks that the version name falls back when
 * the package is gone, and that the package makes eight modules and no view managers.
 */
package com.selnevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zentalia.lpvr.avslib.LPAVSManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/** The app's start, its version name and its native modules. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromTheManifestWithItsDevicesAndModules() {
        // Robolectric builds the Application class the manifest names, so this cast fails if the
        // manifest names another.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        LPAVSManager avs = LPAVSManager.getInstance(app);
        assertEquals("placeholder-client-id", avs.getClientId());
        assertEquals(1, avs.getLPDeviceConfiguration().size());
        assertEquals(1, avs.getProtocolType());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, MainActivity.getInstance());
        // The names are compared as lists, so their order matters as well as the set.
        assertEquals(app.getReactNativeHost().getNativeModules(activity).stream().map(NativeModule::getName).collect(Collectors.toList()), List.of("LPAVSBTManagerRN",
                "LPAVSManagerRN", "LPAlexaAccountRN", "LPAVSPlayerRN", "FeedBackRNManager", "LPAVSOTAManagerRN",
                "LPIoTActionsManagerRN", "LPAutoTestManagerRN"));
    }

    @Test
    public void versionNameComesFromTheManifestOrFallsBack() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertEquals("1.0.0", app.getVersionName());
        // With the package removed from the shadow package manager, getVersionName returns the
        // fallback string.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        assertEquals("No Version Name", app.getVersionName());
    }

    @Test
    public void modulesAreRegisteredWithoutTheOptionalOneAndNoViewManagers() {
        AppReactPackage reactPackage = new AppReactPackage();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Eight, matching the eight names the first test expects.
        assertEquals(8, reactPackage.createNativeModules(context).size());
        assertTrue(reactPackage.createViewManagers(context).isEmpty());
    }
}
