/*
 * Sends the guidance-template, health-guide and consultation-order requests through one private
 * request(). Each call names the reply class the gateway parses into and passes on the caller's
 * GWResponseListener. A body is either a key-value map built here or a template request object
 * that the shared Gson turns into a JSON object. One eagerly created instance serves all callers
 * and holds no state of its own.
 */
package com.welletix.jkysim.network;

import com.welletix.action.NetworkActionUtil;
import com.welletix.im.model.HealthRecipeResult;
import com.welletix.im.model.SaveTemplateReqBody;
import com.welletix.im.model.TemplateListRespBody;
import com.welletix.im.model.TemplateTypeListRespBody;
import com.welletix.im.model.UpdateTemplateReqBody;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysim.model.ChatStatusResp;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.welletix.model.OrderAdvisoryInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The guidance-template, health-recipe and consultation APIs. Each reply reaches the listener with
 * the api path as it is written here, which is what the screens compare; the request code is
 * handed back as the status.
 */
public class MedicalApiManager {
    private static final MedicalApiManager sInstance = new MedicalApiManager();

    public static MedicalApiManager getInstance() {
        return sInstance;
    }

    /**
     * A Map body is sent as the body map, and any other non-null object as a Gson JSON tree, which
     * must be a JSON object or getAsJsonObject throws. A null body sends nothing.
     */
    private void request(GWResponseListener listener, HttpMethodType method, String path, Class<?> tClass,
                         Map<String, String> query, Object body, int requestCode) {
        GWRequestModel model = new GWRequestModel();
        model.setResponseListener(listener);
        model.setMethodType(method);
        model.setApiPath(path);
        model.settClass(tClass);
        model.setQueryMap(query);
        model.setRequestCode(requestCode);
        if (body instanceof Map) {
            model.setBodyMap((Map<String, Object>) body);
        } else if (body != null) {
            model.setBody(GsonUtil.getGson().toJsonTree(body).getAsJsonObject());
        }
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, model);
    }

    /**
     * Reads arguments as key, value pairs and drops an odd trailing key, so ("a","1","b") gives
     * {a=1}; with no arguments it returns an empty map, not null.
     */
    private static Map<String, String> query(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    public void getTypeList(GWResponseListener listener) {
        // Sends an empty query map and request code 0, as every call here does except
        // getChatStatus and getOrderInfo.
        request(listener, HttpMethodType.GET, "api/guide/1.0/md_guide_typeList", TemplateTypeListRespBody.class, query(), null, 0);
    }

    public void getTemplateList(GWResponseListener listener, int typeId) {
        request(listener, HttpMethodType.GET, "api/guide/1.0/md_guide_templateList", TemplateListRespBody.class,
                query("typeId", String.valueOf(typeId)), null, 0);
    }

    /**
     * Sends the id as a number in a POST map body; the reply is parsed only as ActionBase.
     */
    public void deleteTemplate(GWResponseListener listener, int id) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        request(listener, HttpMethodType.POST, "api/guide/1.0/md_guide_deleteTemplate", ActionBase.class, null, body, 0);
    }

    /**
     * Gson serialises the request object with its field names as JSON keys.
     */
    public void saveTemplate(GWResponseListener listener, SaveTemplateReqBody body) {
        request(listener, HttpMethodType.POST, "api/guide/1.0/md_guide_saveTemplate", ActionBase.class, null, body, 0);
    }

    public void updateTemplate(GWResponseListener listener, UpdateTemplateReqBody body) {
        request(listener, HttpMethodType.POST, "api/guide/1.0/md_guide_updateTemplate", ActionBase.class, null, body, 0);
    }

    public void getHealthRecipelists(GWResponseListener listener) {
        request(listener, HttpMethodType.GET, "api/guide/1.0/md_health_guide", HealthRecipeResult.class, query(), null, 0);
    }

    public void endChat(GWResponseListener listener, long doctorId, long patientId, long groupId) {
        Map<String, Object> body = new HashMap<>();
        body.put("doctorId", doctorId);
        body.put("patientId", patientId);
        body.put("groupId", groupId);
        // Passes the path with its leading slash exactly as written and sends the three ids as a
        // map body.
        request(listener, HttpMethodType.POST, "/api/order-advisory/2.0/order_over", ActionBase.class, null, body, 0);
    }

    /** type comes back as the reply's status, so the screen knows why it asked. */
    public void getChatStatus(GWResponseListener listener, long groupId, int type) {
        // The group id is the only query parameter, and the reply is parsed into ChatStatusResp.
        request(listener, HttpMethodType.GET, "/api/order-advisory/2.0/store_advisory", ChatStatusResp.class,
                query("groupId", String.valueOf(groupId)), null, type);
    }

    /**
     * type is the request code here too; the three ids go as decimal query parameters.
     */
    public void getOrderInfo(GWResponseListener listener, long doctorId, long patientId, int type, long groupId) {
        request(listener, HttpMethodType.GET, "api/order-advisory/1.0/last_orderstatus", OrderAdvisoryInfo.class,
                query("doctorId", String.valueOf(doctorId), "patientId", String.valueOf(patientId),
                        "groupId", String.valueOf(groupId)), null, type);
    }
}
