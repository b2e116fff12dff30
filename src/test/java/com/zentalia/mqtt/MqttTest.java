package com.zentalia.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Jobs 9 to 11 against the broker on 127.0.0.1:1883: MqttPresenter, MQTTActivity, AutoTestThread. */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {

    private static final String CONTROL = "zentalia/unittest/global";

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final String topic = "test/" + UUID.randomUUID();
    private Application app;
    private Host.Peer peer;

    private final MqttListener listener = new MqttListener() {
        @Override
        public void onConnected(boolean reconnect) {
            events.add("connected");
        }

        @Override
        public void onFailure(Throwable exception) {
            events.add("failure");
        }

        @Override
        public void onMessage(String topic, String message) {
            events.add(topic + " " + message);
        }

        @Override
        public void onConnectionLost(Throwable cause) {
            events.add("lost");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.bindMqttService(app);
        peer = new Host.Peer(topic + "/response");
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    @Test
    public void presenterServesTheRequestTopicItIsSentTo() throws Exception {
        MqttPresenter presenter = new MqttPresenter(app, new MqttConfig("127.0.0.1", 1883, topic + "/control"), listener);
        presenter.connect();
        Host.waitFor("connect", 20, () -> events.contains("connected"));
        assertTrue(presenter.isConnected());

        requestUntilServed(topic + "/control", "{\"client\":[\"" + presenter.getClientId() + "\"],\"topic\":\"" + topic + "\"}");
        presenter.publish(topic + "/response", "answer");
        Host.waitFor("response", 10, () -> peer.received.contains(topic + "/response answer"));

        presenter.disconnect();
        assertFalse(presenter.isConnected());
    }

    @Test
    public void controlMessagesForOthersOrMalformedSubscribeNothing() throws Exception {
        MqttPresenter presenter = new MqttPresenter(app, new MqttConfig("127.0.0.1", 1883, topic + "/control"), listener);
        presenter.connect();
        Host.waitFor("connect", 20, () -> events.contains("connected"));
        peer.send(topic + "/control", "{\"client\":[\"someone-else\"],\"topic\":\"" + topic + "\"}");
        peer.send(topic + "/control", "{\"client\":[\"" + presenter.getClientId() + "\"],\"topic\":");
        Host.runFor(1500);
        peer.send(topic + "/request", "hello");
        Host.runFor(1500);
        assertEquals(List.of("connected"), events);
        presenter.disconnect();
    }

    @Test
    public void presenterWithoutConfigDoesNothing() throws Exception {
        for (MqttConfig config : new MqttConfig[]{null, new MqttConfig("", 1883, topic),
                new MqttConfig("127.0.0.1", 0, topic), new MqttConfig("127.0.0.1", 1883, null)}) {
            MqttPresenter presenter = new MqttPresenter(app, config, listener);
            presenter.connect();
            presenter.publish(topic + "/response", "nothing");
            assertFalse(presenter.isConnected());
        }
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
        Host.waitFor("connect", 20, () -> log.getText().toString().contains("连接成功"));
        activity.findViewById(R.id.button).performClick();

        String clientId = new MqttPresenter(app, null, null).getClientId();
        String control = "{\"client\":[\"" + clientId + "\"],\"topic\":\"" + topic + "\"}";
        for (int i = 0; i < 50 && !log.getText().toString().contains("request"); i++) {
            peer.send(CONTROL, control);
            peer.send(topic + "/request", "request " + i);
            Host.runFor(200);
        }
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
        String control = "{\"client\":[\"" + thread.getClientId() + "\"],\"topic\":\"" + topic + "\"}";
        for (int i = 0; i < 50 && commands.isEmpty(); i++) {
            peer.send(CONTROL, control);
            peer.send(topic + "/request", "job");
            Host.runFor(200);
        }
        assertEquals(thread.getName() + " job", commands.get(0));
        Host.waitFor("answer", 10, () -> peer.received.contains(topic + "/response done job"));
        thread.quitSafely();
        thread.join(5000);
    }

    private void requestUntilServed(String control, String controlMessage) throws Exception {
        for (int i = 0; i < 50 && !events.contains(topic + " ping"); i++) {
            peer.send(control, controlMessage);
            peer.send(topic + "/request", "ping");
            Host.runFor(200);
        }
        assertTrue(events.contains(topic + " ping"));
    }
}
