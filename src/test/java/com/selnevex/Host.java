package com.selnevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.zentalia.lpvr.avslib.LPAVSManager;
import com.zentalia.lpvr.avslib.lpplayer.LPPlayerManager;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The host's part in the tests: what Android and the device would do around the app. */
public final class Host {

    /** Called after a test: drops the process singletons, so the next test's Application starts them anew. */
    public static void newProcess() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[]{LPAVSManager.class, LPPlayerManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Robolectric creates no service on bindService: paho gets a real one. */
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

    /** The microphone: silence in real time, after one loud frame if it is spoken to. */
    public static void microphone(boolean spoken) {
        boolean[] loud = {spoken};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                if (loud[0]) audioData[offsetInShorts] = 20000;
                else SystemClock.sleep(sizeInShorts / 16);
                loud[0] = false;
                return sizeInShorts;
            }
        });
    }

    /** A listener of that interface that records each call as its name and arguments. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : " " + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(" "))));
            return null;
        }));
    }

    /** The other side on the broker: it keeps what it receives. */
    public static final class Peer {
        final MqttClient client;
        public final List<String> received = new CopyOnWriteArrayList<>();

        public Peer(String topic) throws Exception {
            client = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
            client.connect();
            client.subscribe(topic, (t, message) -> received.add(t + " " + message));
        }

        public void send(String topic, String text) throws Exception {
            client.publish(topic, new MqttMessage(text.getBytes()));
        }

        /** Asks the client to serve the topic and sends it a request, until it is served. */
        public void request(String control, String clientId, String topic, String request, BooleanSupplier served) throws Exception {
            for (int i = 0; i < 50 && !served.getAsBoolean(); i++) {
                send(control, "{\"client\":[\"" + clientId + "\"],\"topic\":\"" + topic + "\"}");
                send(topic + "/request", request);
                runFor(200);
            }
            assertTrue(served.getAsBoolean());
        }

        public void close() throws Exception {
            client.disconnect();
            client.close();
        }
    }
}
