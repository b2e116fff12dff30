package com.zentalia.mqtt.util;

import java.util.UUID;

public class MqttClientIds {

    /** A new random id on each call: unique to this device and this start. */
    public static String createId() {
        return "lpvr" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
