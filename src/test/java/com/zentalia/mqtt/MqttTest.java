package com.zentalia.mqtt;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.selnevex.Host;
import com.zentalia.mqtt.config.MqttConfig;
import com.zentalia.mqtt.presenter.MqttListener;
import com.zentalia.mqtt.presenter.MqttPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** MqttPresenter, MQTTActivity and AutoTestThread against the broker on 127.0.0.1:1883. */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {

    /**
     * The control topic that MQTTActivity and AutoTestThread are expected to listen on; the
     * presenter test passes its own control topic instead.
     */
    private static final String CONTROL = "zentalia/unittest/global";

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final String topic = "test/" + UUID.randomUUID();
    private final Application app = RuntimeEnvironment.getApplication();
    private Host.Peer peer;

    /**
     * Records each listener callback with its arguments, as in "onConnected false".
     */
    private final MqttListener listener = Host.recorder(MqttListener.class, events);

    @Before
    public void setUp() throws Exception {
        Host.bindMqttService(app);
        // The peer is given the response topic, whose messages it collects in received.
        peer = new Host.Peer(topic + "/response");
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    @Test
    public void presenterServesOnlyTheRequestTopicAddressedToIt() throws Exception {
        MqttPresenter presenter = new MqttPresenter(app, new MqttConfig("127.0.0.1", 1883, topic + "/control"), listener);
        presenter.connect();
        // "onConnected false" must be the only event after connecting.
        Host.waitFor("connect", 20, () -> events.contains("onConnected false"));
        // A control message for another client and a truncated one for this client must both be
        // ignored.
        peer.send(topic + "/control", "{\"client\":[\"someone-else\"],\"topic\":\"" + topic + "\"}");
        peer.send(topic + "/control", "{\"client\":[\"" + presenter.getClientId() + "\"],\"topic\":");
        Host.runFor(1500);
        // Because neither control message took effect, this request must reach nothing and the
        // events stay unchanged.
        peer.send(topic + "/request", "early");
        Host.runFor(1500);
        assertEquals(List.of("onConnected false"), events);

        // peer.request addresses the presenter by its client id and waits until it reports the
        // message on the bare topic.
        peer.request(topic + "/control", presenter.getClientId(), topic, "ping", () -> events.contains("onMessage " + topic + " ping"));
        presenter.publish(topic + "/response", "answer");
        Host.waitFor("response", 10, () -> peer.received.contains(topic + "/response answer"));
        presenter.disconnect();
        assertFalse(presenter.isConnected());
    }

    @Test
    public void presenterWithoutConfigDoesNothing() throws Exception {
        // A null config and a port of 0 both keep the presenter from connecting, and publish must
        // then be dropped without error.
        for (MqttConfig config : new MqttConfig[]{null, new MqttConfig("127.0.0.1", 0, topic)}) {
            MqttPresenter presenter = new MqttPresenter(app, config, listener);
            presenter.connect();
            presenter.publish(topic + "/response", "nothing");
            assertFalse(presenter.isConnected());
        }
        // After a second, no listener event may have fired and nothing may have reached the
        // response topic.
        Host.runFor(1000);
        assertTrue(events.isEmpty());
        assertTrue(peer.received.isEmpty());
    }

    @Test
    public void activityShowsRequestsAndAnswersTheLast() throws Exception {
        ActivityController<MQTTActivity> controller = Robolectric.buildActivity(MQTTActivity.class,
                new Intent(app, MQTTActivity.class).putExtra("host", "127.0.0.1")).setup();
        MQTTActivity activity = controller.get();
        TextView log = activity.findViewById(R.id.text);
        // Waits until the log view shows the connection text.
        Host.waitFor("connect", 20, () -> log.getText().toString().contains("连接成功"));
        // This click comes before any request, and the test expects it to send no answer.
        activity.findViewById(R.id.button).performClick();

        // The activity's client id is taken from a presenter built without config or listener, so
        // the test relies on every MqttPresenter in this app sharing one client id.
        peer.request(CONTROL, new MqttPresenter(app, null, null).getClientId(), topic, "request",
                () -> log.getText().toString().contains("request"));
        // The second click, after the request, answers it; exactly one answer must arrive,
        // carrying "tid": 1.
        activity.findViewById(R.id.button).performClick();
        Host.waitFor("answer", 10, () -> !peer.received.isEmpty());
        assertEquals(1, peer.received.size());
        assertTrue(peer.received.get(0).contains("\"tid\": 1"));
        controller.pause().stop().destroy();
    }

    @Test
    public void autoTestThreadHandsRequestsToItsHandlerAndAnswers() throws Exception {
        final List<String> commands = new CopyOnWriteArrayList<>();
        AutoTestThread thread = new AutoTestThread(app) {
            @Override
            public void handleCommand(int what, String msg) {
                // The recorded thread name shows handleCommand is expected to run on the
                // AutoTestThread itself, not on the test thread.
                commands.add(Thread.currentThread().getName() + " " + msg);
                sendResponse("done " + msg);
            }

            @Override
            public void log(String msg) {
            }
        };
        thread.setBrokerHost("127.0.0.1");
        thread.start();
        Host.waitFor("connect", 20, thread::isConnected);
        peer.request(CONTROL, thread.getClientId(), topic, "job", () -> !commands.isEmpty());
        assertEquals(thread.getName() + " job", commands.get(0));
        Host.waitFor("answer", 10, () -> peer.received.contains(topic + "/response done job"));
        // quitSafely ends the thread's loop, then join waits up to 5 seconds for it to stop.
        thread.quitSafely();
        thread.join(5000);
    }
}
