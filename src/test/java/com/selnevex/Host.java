package com.selnevex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zentalia.lpvr.avslib.LPAVSManager;
import com.zentalia.lpvr.avslib.lpplayer.LPPlayerManager;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The host's part in the tests: what Android and the device would do around the app. */
public final class Host {

    public static final String BROKER = "tcp://127.0.0.1:1883";

    /**
     * Robolectric gives each test a new Application in the same JVM; called after a test, this drops
     * the process singletons so that the next test's Application starts them anew.
     */
    public static void newProcess() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[]{LPAVSManager.class, LPPlayerManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Robolectric creates no service on bindService: paho's client gets a real MqttService. */
    public static void bindMqttService(Application app) {
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent(app, MqttService.class)));
    }

    /** Runs the main looper, its clock kept with the real one, until the condition holds. */
    public static void waitFor(String what, long seconds, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + seconds * 1_000_000_000L; !condition.getAsBoolean(); ) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for that many real milliseconds. */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        waitFor("", millis / 1000 + 5, () -> System.nanoTime() > end);
    }

    /** A plain MQTT client on the broker, the other side of the tests: it keeps what it receives. */
    public static final class Peer {
        final MqttClient client;
        public final List<String> received = new CopyOnWriteArrayList<>();

        public Peer(String... topics) throws Exception {
            client = new MqttClient(BROKER, MqttClient.generateClientId(), new MemoryPersistence());
            client.connect();
            for (String topic : topics) {
                client.subscribe(topic, (t, message) -> received.add(t + " " + new String(message.getPayload(), StandardCharsets.UTF_8)));
            }
        }

        public void send(String topic, String text) throws Exception {
            client.publish(topic, new MqttMessage(text.getBytes(StandardCharsets.UTF_8)));
        }

        public void close() throws Exception {
            client.disconnect();
            client.close();
        }
    }
}
