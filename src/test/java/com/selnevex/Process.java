package com.selnevex;

import com.zentalia.lpvr.avslib.LPAVSManager;
import com.zentalia.lpvr.avslib.lpplayer.LPPlayerManager;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application in the same JVM; called after a test, this drops the
 * process singletons so that the next test's Application starts them anew, as a new process would.
 */
final class Process {

    static void newProcess() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[]{LPAVSManager.class, LPPlayerManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
