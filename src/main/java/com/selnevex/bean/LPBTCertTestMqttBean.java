/*
 * Holds one certification test request. It has getters only, so its fields are filled by whatever
 * sets private fields; unset ones stay 0 or null.
 */
package com.selnevex.bean;

import java.util.List;

/** A test request: {"tid": 1, "name": "...", "param": {"all": ["..."]}}. */
public class LPBTCertTestMqttBean {

    private int tid;
    private String name;
    private ParamBean param;

    public int getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }

    public ParamBean getParam() {
        return param;
    }

    @Override
    public String toString() {
        // Prints only the param's list, and prints null rather than failing when param is absent.
        return "LPBTCertTestMqttBean{tid=" + tid + ", name='" + name + "', param=" + (param == null ? null : param.all) + "}";
    }

    public static class ParamBean {
        private List<String> all;

        public List<String> getAll() {
            return all;
        }
    }
}
