// Stand-in for SpinyTech ModularizationArchitecture "MaCore" (com.spinytech.ma:macore, not served): a request to a
// provider's action, with its data entries and one request object.
package com.spinytech.macore.router;

import java.util.HashMap;
import java.util.Map;

public class RouterRequest {
    private String domain;
    private String provider;
    private String action;
    private final HashMap<String, Object> data = new HashMap<>();
    private Object requestObject;

    public RouterRequest domain(String domain) {
        this.domain = domain;
        return this;
    }

    public RouterRequest provider(String provider) {
        this.provider = provider;
        return this;
    }

    public RouterRequest action(String action) {
        this.action = action;
        return this;
    }

    public RouterRequest data(String key, String value) {
        data.put(key, value);
        return this;
    }

    public RouterRequest reqeustObject(Object requestObject) {
        this.requestObject = requestObject;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public String getProvider() {
        return provider;
    }

    public String getAction() {
        return action;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object getRequestObject() {
        return requestObject;
    }
}
