/*
 * Wraps a Paho Android MQTT client with a two-step topic scheme: after connecting it subscribes to
 * the configured broadcast topic, and a broadcast naming this process's client id in its client
 * array makes it subscribe to the named topic plus /request. Messages on any /request topic are
 * passed to the listener with that suffix removed, and the listener's replies go out through
 * publish. connect must run first, because subscribe and publish do nothing while the client is
 * absent or disconnected; disconnect drops the client so the next connect builds a new one.
 */
package com.zentalia.mqtt.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.android.service.MqttAndroidClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zentalia.mqtt.config.MqttConfig;
import com.zentalia.mqtt.util.MqttClientIds;
import com.zentalia.mqtt.util.MqttLog;

public class MqttPresenter {
    /**
     * Static, so every presenter in the process uses the same client id, created once when the
     * class is loaded; broadcasts address this id.
     */
    private static String clientId = MqttClientIds.createId();
    private Context context;
    private MqttAndroidClient client;
    private MqttListener listener;
    private MqttConfig config;
    /**
     * Set only when a subscription is confirmed; it becomes the configured topic after the first
     * connect and then the latest /request topic, and is used to resubscribe after an automatic
     * reconnect and to skip a repeat subscription.
     */
    private String lastSubscribedTopic = "";

    public MqttPresenter(Context context, MqttConfig config, MqttListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
        MqttLog.log("MqttPresenter", "clientId: " + clientId);
    }

    public String getClientId() {
        return clientId;
    }

    private String buildServerUri() {
        if (config != null) return "tcp://" + config.getHost() + ":" + config.getPort();
        return "";
    }

    /**
     * Checked before connecting and before each publish; with no active network both calls return
     * without doing anything.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            MqttLog.log("MqttPresenter", "MQTT当前网络名称：" + networkInfo.getTypeName());
            return true;
        } else {
            MqttLog.log("MqttPresenter", "MQTT 没有可用网络");
            return false;
        }
    }

    /**
     * Returns the broadcast's topic only if its client array lists this process's id, e.g. with id
     * abc, {"client":["x","abc"],"topic":"t1"} gives t1; a missing array, no match, a missing
     * topic or text that is not JSON gives null.
     */
    private String parseTopic(String requestMsg) {
        String topic = null;
        try {
            JSONObject jsonObject = new JSONObject(requestMsg);
            boolean needResponse = false;
            if (jsonObject.has("client")) {
                JSONArray jsonArray = jsonObject.getJSONArray("client");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i);
                    if (clientId.equals(id)) {
                        needResponse = true;
                        break;
                    }
                }

            }
            if (needResponse && jsonObject.has("topic")) {
                topic = jsonObject.getString("topic");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topic;
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public void subscribe(String topic) {
        if (client != null && client.isConnected()) {
            try {
                // QoS 2 requests exactly-once delivery; the subscription is confirmed
                // asynchronously, so lastSubscribedTopic changes only in onSuccess, not when this
                // call returns.
                client.subscribe(topic, 2, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        MqttLog.log("MqttPresenter", "subscribe topic:" + topic + "   onSuccess");
                        lastSubscribedTopic = topic;
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        MqttLog.log("MqttPresenter", "subscribe topic:" + topic + "   onFailure:" + exception.getLocalizedMessage());
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
                MqttLog.log("MqttPresenter", "subscribe topic:" + topic + "   MqttException:" + e.getLocalizedMessage());
            }
        }
    }

    public void publish(String topic, String msg) {
        if (config == null || TextUtils.isEmpty(config.getHost()) || config.getPort() <= 0 || TextUtils.isEmpty(config.getTopic())) {
            return;
        }
        if (client != null && client.isConnected() && isNetworkAvailable()) {
            // getBytes uses the platform default charset; the message is sent at QoS 1, at least
            // once, and the broker does not retain it.
            MqttMessage message = new MqttMessage(msg.getBytes());
            message.setQos(1);
            message.setRetained(false);
            try {
                client.publish(topic, message);
                Log.i("MqttPresenter", "publish topic = " + topic + " msg = " + msg);
            } catch (MqttException e) {
                e.printStackTrace();
                MqttLog.log("MqttPresenter", "publish MqttException:" + e.getLocalizedMessage());
            }
        }
    }

    public void disconnect() {
        MqttLog.log("MqttPresenter", "disConnect");
        try {
            if (client != null) {
                // The client is set to null only after both calls return, which lets a later
                // connect build a fresh client.
                client.disconnect();
                client.unregisterResources();
                client = null;
            }
        } catch (MqttException e) {
            e.printStackTrace();
            MqttLog.log("MqttPresenter", "disConnect MqttException:" + e.getLocalizedMessage());
        }
    }

    public void connect() {
        if (config == null || TextUtils.isEmpty(config.getHost()) || config.getPort() <= 0 || TextUtils.isEmpty(config.getTopic())) {
            return;
        }
        // A client is created once and reused across connects until disconnect clears it.
        if (client == null) createClient();
        if (client.isConnected()) {
            MqttLog.log("MqttPresenter", "connect   " + client.isConnected());
            return;
        }
        MqttLog.log("MqttPresenter", "connect");
        if (client != null && !client.isConnected() && isNetworkAvailable()) {
            MqttConnectOptions options = new MqttConnectOptions();
            // Automatic reconnect lets Paho restore the link itself and report it through
            // connectComplete with reconnect true; a non-clean session asks the broker to keep
            // subscriptions and queued messages for this client id.
            options.setAutomaticReconnect(true);
            options.setCleanSession(false);
            try {
                client.connect(options, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        MqttLog.log("MqttPresenter", "MQTT 连接成功");
                        Toast.makeText(context, "MQTT 连接成功", Toast.LENGTH_LONG).show();
                        // Only the first connection is reported here, with reconnect false;
                        // automatic reconnects are reported from connectComplete.
                        if (listener != null) listener.onConnected(false);
                        // Subscribing to the broadcast topic starts the scheme;
                        // lastSubscribedTopic becomes that topic once the broker confirms.
                        subscribe(config.getTopic());
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        exception.printStackTrace();
                        MqttLog.log("MqttPresenter", "MQTT 连接失败:" + exception.getLocalizedMessage());
                        Toast.makeText(context, "MQTT 连接失败, 请稍后再试", Toast.LENGTH_LONG).show();
                        if (listener != null) listener.onFailure(exception);
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
                MqttLog.log("MqttPresenter", "connect MqttException:" + e.getLocalizedMessage());
            }
        }
    }

    private void createClient() {
        client = new MqttAndroidClient(context, buildServerUri(), clientId);
        client.setCallback(new MqttCallbackExtended() {

            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                MqttLog.log("MqttPresenter", "connectComplete reconnect:" + reconnect + " | serverURI:" + serverURI);
                // The initial connection is handled in connect's onSuccess, so only reconnects act
                // here: the broadcast topic and the last confirmed subscription are both requested
                // again.
                if (reconnect) {
                    //重连
                    subscribe(config.getTopic());
                    if (!TextUtils.isEmpty(lastSubscribedTopic))
                        subscribe(lastSubscribedTopic);
                    Toast.makeText(context, "MQTT 链接重链", Toast.LENGTH_LONG).show();
                    if (listener != null) listener.onConnected(reconnect);
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                MqttLog.log("MqttPresenter", "connectionLost:" + cause);
                Toast.makeText(context, "MQTT 链接断开", Toast.LENGTH_LONG).show();
                if (listener != null) listener.onConnectionLost(cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                String msg = new String(message.getPayload());
                MqttLog.log("MqttPresenter", "messageArrived---> message:" + msg);
                // Broadcast handling: the target topic is read from the payload and its /request
                // topic is subscribed unless that is already the latest confirmed one, e.g. topic
                // t1 leads to a subscription to t1/request.
                if (config.getTopic().equals(topic)) {
                    String processTopic = parseTopic(msg);
                    // lastSubscribedTopic is empty only before the first confirmed subscription,
                    // so a broadcast that arrives that early is ignored.
                    if (!TextUtils.isEmpty(lastSubscribedTopic) && !lastSubscribedTopic.equals(processTopic + "/request")) {
                        //订阅 需要处理的topic
                        if (!TextUtils.isEmpty(processTopic))
                            subscribe(processTopic + "/request");
                    }
                } else if (topic.contains("/request")) {
                    // replaceAll treats /request as a regular expression and removes every
                    // occurrence, e.g. t1/request becomes t1, which the listener uses as the base
                    // of its /response topic.
                    String replyTopic = topic.replaceAll("/request", "");
                    if (listener != null) listener.onMessage(replyTopic, msg);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                try {
                    MqttLog.log("MqttPresenter", "deliveryComplete" + token.getMessage().toString());
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
