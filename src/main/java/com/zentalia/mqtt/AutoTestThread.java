/*
 * Runs an MQTT client on its own looper thread: once the looper is ready it builds the presenter
 * and connects, each request the presenter delivers is recorded by topic and queued to this
 * thread's handler, and the subclass's handleCommand processes it there. Replies go to the last
 * request topic plus /response. When the looper quits, run disconnects the presenter.
 */
package com.zentalia.mqtt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zentalia.mqtt.config.MqttConfig;
import com.zentalia.mqtt.presenter.MqttListener;
import com.zentalia.mqtt.presenter.MqttPresenter;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AutoTestThread extends HandlerThread implements MqttListener {

    private Context context;
    private MqttPresenter presenter;

    private Handler handler;
    /**
     * Shared by every instance to number thread names, so successive threads are named
     * AutoTestThread-1, AutoTestThread-2 and so on.
     */
    private static AtomicInteger threadCounter = new AtomicInteger(1);
    private String brokerHost = "203.0.113.145";
    private volatile String lastTopic = "";
    private volatile boolean replyEnabled = true;

    public AutoTestThread(Context context) {
        super("AutoTestThread-" + threadCounter.getAndAdd(1));
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        // super.run blocks in the looper until it quits, so the disconnect below runs only after
        // the thread's message loop has ended.
        super.run();
        if (presenter != null) presenter.disconnect();
    }

    public abstract void handleCommand(int what, String msg);

    @SuppressLint("HandlerLeak")
    @Override
    protected void onLooperPrepared() {
        // The no-argument Handler binds to the looper of the calling thread, which here is this
        // thread, so handleCommand runs on it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleCommandMessage(msg);
            }
        };
        if (presenter == null) {
            MqttConfig config = new MqttConfig(brokerHost, 1883, "zentalia/unittest/global");
            presenter = new MqttPresenter(context, config, this);
        }
        presenter.connect();
    }

    /**
     * The host is read only when the presenter is first built in onLooperPrepared, so this must be
     * called before start to take effect.
     */
    public void setBrokerHost(String brokerHost) {
        this.brokerHost = brokerHost;
    }

    public boolean isConnected() {
        if (presenter != null) return presenter.isConnected();
        return false;
    }

    public void enableReply() {
        replyEnabled = true;
    }

    public boolean isReplyEnabled() {
        return replyEnabled;
    }

    public void sendResponse(String response) {
        // The reply topic comes from the most recent request, e.g. a request on x/y/request
        // reaches onMessage as x/y and is answered on x/y/response.
        if (replyEnabled) presenter.publish(lastTopic + "/response", response);
    }

    @Override
    public void onConnected(boolean reconnect) {
        log("MQTT connect Success" + "   isReconnect: " + reconnect);
    }

    @Override
    public void onFailure(Throwable exception) {
        log("MQTT onFailure:" + exception.getLocalizedMessage());
    }

    @Override
    public void onMessage(String topic, String message) {
        lastTopic = topic;
        if (isReplyEnabled()) {
            log("MQTT messageArrived:" + topic + "  |  " + message);
        }
        // The request is handed to this thread's handler, which passes it to handleCommand.
        handler.obtainMessage(0, message).sendToTarget();
    }

    @Override
    public void onConnectionLost(Throwable cause) {
        log("MQTT connectionLost:" + cause.getLocalizedMessage());
    }


    public abstract void log(String msg);

    public String getClientId() {
        return presenter.getClientId();
    }

    public void handleCommandMessage(Message msg) {
        handleCommand(msg.what, (String) msg.obj);
    }

    public void connect() {
        if (presenter != null) presenter.connect();
    }

    protected void subscribe(String topic) {
        if (presenter != null) presenter.subscribe(topic);
    }
}
