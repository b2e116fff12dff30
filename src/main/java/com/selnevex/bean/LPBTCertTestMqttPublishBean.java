/*
 * An immutable test result made of final fields set by its constructors; DataBean nests the
 * message and result code under data.
 */
package com.selnevex.bean;

/** A test result: {"tid": 1, "cid": "...", "data": {"msg": "...", "result": 0}}. */
public class LPBTCertTestMqttPublishBean {

    private final int tid;
    private final String cid;
    private final DataBean data;

    public LPBTCertTestMqttPublishBean(int tid, String cid, DataBean data) {
        this.tid = tid;
        this.cid = cid;
        this.data = data;
    }

    public static class DataBean {
        private final String msg;
        private final int result;

        public DataBean(String msg, int result) {
            this.msg = msg;
            this.result = result;
        }
    }
}
