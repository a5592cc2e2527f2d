/*
 * Builds gateway requests for the user's own profile: one fetch and three variants of the same
 * edit endpoint. Each public method fills a GWRequestModel with the listener, HTTP method, action
 * name, API path, response class and a query or body map. It then hands the model to gwRequest,
 * which passes it to NetworkActionUtil with the shared context from BaseCommonUtil. The fetch
 * parses into PTMyInfoPOJO and every edit parses into ActionBase. The three edits differ only in
 * what goes under the "myinfo" body key.
 */
package com.welletix.patient.network;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welletix.action.NetworkActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.welletix.model.MyInfo;
import com.welletix.model.PTMyInfoPOJO;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户个人基本资料
 */
public class UserInfoApimanger {
    /**
     * 获取我的信息
     * @param listener 请求回调
     */

    public static void clt_myinfo(final GWResponseListener listener) {
        // The only query parameter is the fixed "os" value "2", sent with the GET.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("os", "2");
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("clt-myinfo");
        gwRequestModel.setApiPath("api/myinfo/1.0/clt_myinfo");
        gwRequestModel.settClass(PTMyInfoPOJO.class);
        gwRequestModel.setQueryMap(queryMap);
        gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * 公共请求网络
     * @param context
     * @param gwRequestModel
     */
    private static void gwRequest(Context context, GWRequestModel gwRequestModel) {
        // Sends with BaseCommonUtil.context, so that static context must already be set whenever
        // any method here runs.
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * 修改用户(我的基本资料)信息.
     * @param listener
     */
    public static void clt_edit_myinfo(final GWResponseListener listener, MyInfo myInfo) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        // The MyInfo object goes into the body as-is, so how it is serialised is left to the
        // network layer.
        bodyMap.put("myinfo", myInfo);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("clt-edit-myinfo");
        gwRequestModel.setApiPath("api/myinfo/1.0/clt_edit_myinfo");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(bodyMap);
        gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * 修改用户信息(不修改昵称)
     * @param listener
     */
    public static void clt_edit_myinfo_for_social(final GWResponseListener listener, MyInfo myInfo) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        // Clears the nickname on the caller's own MyInfo object, so the caller sees it as null
        // after this returns.
        myInfo.setNickname(null);
        // Round-trips through JSON into a map of JsonElement values, so the body holds the tree
        // produced by keepNumbertypeGson rather than the MyInfo object itself.
        final String myInfoJson = GsonUtil.keepNumbertypeGson.toJson(myInfo);
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(myInfoJson).getAsJsonObject();
        Map<String, Object> myInfoMap = new HashMap<>();
        for (Map.Entry<String, JsonElement> element : object.entrySet()) {
            myInfoMap.put(element.getKey(), element.getValue());
        }

        bodyMap.put("myinfo", myInfoMap);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("clt-edit-myinfo");
        gwRequestModel.setApiPath("api/myinfo/1.0/clt_edit_myinfo");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(bodyMap);
        gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * 仅修改昵称
     * @param listener
     * @param nickname
     */
    public static void onlyEditNickName(final GWResponseListener listener, String nickname) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        // The nested map holds only the nickname key, giving a body shaped like
        // {"myinfo":{"nickname":nickname}}.
        Map<String, Object> myInfoMap = new HashMap<>();
        myInfoMap.put("nickname", nickname);

        bodyMap.put("myinfo", myInfoMap);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("clt-edit-myinfo");
        gwRequestModel.setApiPath("api/myinfo/1.0/clt_edit_myinfo");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(bodyMap);
        gwRequest(BaseCommonUtil.context, gwRequestModel);
    }
}
