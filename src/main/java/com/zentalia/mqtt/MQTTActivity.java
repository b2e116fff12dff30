/*
 * Screen that connects to a broker when created, appends the connection result and each delivered
 * request body to a text view, and lets the user publish a fixed JSON reply to the last request
 * topic with a button. The presenter is disconnected when the activity is destroyed.
 */
package com.zentalia.mqtt;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.mqtt.config.MqttConfig;
import com.zentalia.mqtt.presenter.MqttListener;
import com.zentalia.mqtt.presenter.MqttPresenter;

public class MQTTActivity extends Activity implements MqttListener {

    private MqttPresenter presenter;
    private TextView logView;
    private Button sendButton;
    /**
     * Empty until the first request arrives; onMessage then sets it to that request's topic with
     * the /request part already removed.
     */
    String lastTopic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mqtt_layout);
        logView = findViewById(R.id.text);
        sendButton = findViewById(R.id.button);
        String host = "203.0.113.209";
        // The broker host can be given as the "host" extra of the starting intent.
        if (getIntent().hasExtra("host")) host = getIntent().getStringExtra("host");
        int port = 1883;
        String topic = "zentalia/unittest/global";
        MqttConfig config = new MqttConfig(host, port, topic);
        presenter = new MqttPresenter(getApplicationContext(), config, this);
        presenter.connect();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any request has arrived there is no topic to answer, so the click does
                // nothing.
                if (!TextUtils.isEmpty(lastTopic)) {
                    String msg = "{\n" +
                            "  \"tid\": 1,\n" +
                            "  \"cid\": \"NMF26X.C7100ZCU1ARG16710086789243\",\n" +
                            "  \"data\": {\n" +
                            "    \"duartion\": 3.1,\n" +
                            "    \"result\": false\n" +
                            "  }\n" +
                            "}";
                    // The reply goes to the request topic plus /response, e.g. x/y/response for a
                    // request received on x/y/request.
                    presenter.publish(lastTopic + "/response", msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disconnects and unregisters the presenter's client, so its binding to the MQTT service
        // ends together with the activity.
        if (presenter != null) presenter.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(boolean reconnect) {
        Log.i("MQTTActivity", "onSuccess   reconnect: " + reconnect);
        logView.append("连接成功\r\n\r\n");
    }

    @Override
    public void onFailure(Throwable exception) {
        Log.i("MQTTActivity", "onFailure:" + exception.getLocalizedMessage());
    }

    @Override
    public void onMessage(String topic, String message) {
        Log.i("MQTTActivity", "messageArrived:" + topic + "     " + message);
        lastTopic = topic;
        logView.append(message + "\r\n\r\n");
    }

    @Override
    public void onConnectionLost(Throwable cause) {
        Log.i("MQTTActivity", "connectionLost:" + cause.getLocalizedMessage());
    }
}
