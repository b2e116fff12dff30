package com.zentalia.mqtt.presenter;

public interface MqttListener {

    void onConnected(boolean reconnect);

    void onFailure(Throwable exception);

    /** A request; the topic has "/request" removed, so "/response" appended to it answers. */
    void onMessage(String topic, String message);

    void onConnectionLost(Throwable cause);
}
