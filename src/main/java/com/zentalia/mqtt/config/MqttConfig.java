/*
 * Immutable broker settings: host, port and topic, each fixed at construction with no validation.
 */
package com.zentalia.mqtt.config;

public class MqttConfig {

    private final String host;
    private final int port;
    private final String topic;

    public MqttConfig(String host, int port, String topic) {
        this.host = host;
        this.port = port;
        this.topic = topic;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getTopic() {
        return topic;
    }
}
