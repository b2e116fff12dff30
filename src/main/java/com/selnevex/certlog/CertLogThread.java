/*
 * An AutoTestThread that subscribes to "<topic>/request" each time it connects and passes every
 * command message to CertTestBase.startTest. publish hands a JSON string to the base class's
 * sendResponse.
 */
package com.selnevex.certlog;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selnevex.CertTestBase;
import com.zentalia.log.LogUtils;
import com.zentalia.mqtt.AutoTestThread;

/**
 * The certification test's MQTT thread: it takes test requests on "<topic>/request" and answers on
 * "<topic>/response". The broker host is the "cert_mqtt_host" setting when one is given.
 */
public class CertLogThread extends AutoTestThread {

    public static final String BROKER_HOST_SETTING = "cert_mqtt_host";

    private final CertTestBase certTest;
    private final Context context;
    private String topic;

    public CertLogThread(CertTestBase certTest, Context context) {
        super(context);
        this.certTest = certTest;
        this.context = context;
        // The setting is read once, at construction, so it must be stored before the thread is
        // built; when it is absent, the base class's own host stands.
        String host = PreferenceManager.getDefaultSharedPreferences(context).getString(BROKER_HOST_SETTING, null);
        if (host != null) setBrokerHost(host);
    }

    /**
     * setTopic must come before the connection, because subscribe builds the topic name from it; a
     * null topic would give "null/request".
     */
    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void subscribe() {
        subscribe(topic + "/request");
    }

    public void publish(String json) {
        sendResponse(json);
    }

    @Override
    public void onConnected(boolean reconnect) {
        super.onConnected(reconnect);
        // This subscribes on every connection, reconnects included, not only the first.
        subscribe();
    }

    @Override
    public void handleCommand(int what, String msg) {
        // The what code is ignored; every command starts a test with the message text.
        certTest.startTest(context, msg);
    }

    @Override
    public void log(String msg) {
        LogUtils.log("CertLogThread", msg);
    }
}
