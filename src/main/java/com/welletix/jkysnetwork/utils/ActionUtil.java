/*
 * Builds the shared query, header and body maps attached to network requests: user identity (chr,
 * uid), token, action, client type, app version and client info. Each get method creates a new
 * HashMap and fills it through the add helpers, which change whatever map they are passed. Larger
 * sets therefore stack on smaller ones: getCommonHeaderMapTwo, for example, yields ACTION,
 * APP-VERSION and CLIENT-INFO.
 */
package com.welletix.jkysnetwork.utils;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.network.proxy.GwAppProxy;

import java.util.HashMap;
import java.util.Map;

public class ActionUtil {


  /**
   * Static and mutable: setBaseUrl replaces it for every caller that reads it afterwards.
   */
  public static String baseUrl = "http://api.qa.health.example:8091";
  public static void setBaseUrl(String textBaseUrl) {
    baseUrl = textBaseUrl;
  }
  public static HashMap<String, String> getCommon_CHR_UID_QueryMap() {
    HashMap<String, String> queryMap = new HashMap<>();
    queryMap.put("chr", BaseCommonUtil.CHRTYPE);
    // Concatenation turns the uid into a String, unlike addCLT_UID, which stores whatever getUid
    // returns.
    queryMap.put("uid", "" + BaseCommonUtil.getUid());
    return queryMap;
  }

  public static HashMap<String, String> getCommon_CHR_UID_ClientTYpe_QueryMap() {
    HashMap<String, String> queryMap = getCommon_CHR_UID_QueryMap();
    addClientType(queryMap);
    return queryMap;
  }

  public static HashMap<String, String> getCommonHeaderMapOne(Context mContext, String action) {
    HashMap<String, String> headerMap = getCommonHeaderMap(action);
    addAppVerToHeaderMap(mContext, headerMap);
    return headerMap;
  }

  public static HashMap<String, String> getCommonHeaderMapTwo(Context mContext, String action) {
    HashMap<String, String> headerMap = getCommonHeaderMapOne(mContext, action);
    addClientInfoToHeaderMap(headerMap);
    return headerMap;
  }

  /**
   * Takes its Context from whatever the static GwAppProxy.context holds at call time, and unlike
   * the other header getters adds no ACTION header.
   */
  public static HashMap<String, String> getCommonHeaderMap_APPVersion_ClientInfo() {
    HashMap<String, String> headerMap = new HashMap<>();
    addClientInfoAndAppVerToHeaderMap(GwAppProxy.context, headerMap);
    return headerMap;
  }

  public static HashMap<String, String> getCommonHeaderMap(String action) {
    HashMap<String, String> headerMap = new HashMap<>();
    headerMap.put("ACTION", action);
    return headerMap;
  }

  public static void addAppVerToHeaderMap(Context mContext, Map<String, String> headerMap) {
    headerMap.put("APP-VERSION", DeviceUtil.getAppVer(mContext));
  }

  public static void addClientInfoToHeaderMap(Map<String, String> headerMap) {
    headerMap.put("CLIENT-INFO", "android");
  }

  public static void addClientInfoAndAppVerToHeaderMap(Context mContext,
      Map<String, String> headerMap) {
    addAppVerToHeaderMap(mContext, headerMap);
    addClientInfoToHeaderMap(headerMap);
  }

  /**
   * The helpers below take a raw Map, so they accept any value type. Each later helper first calls
   * the one before it, then adds the token and then the action.
   */
  public static void addCLT_UID(Map map) {
    map.put("chr", BaseCommonUtil.CHRTYPE);
    map.put("uid", BaseCommonUtil.getUid());
  }

  public static void addCLT_UID_TOKEN(Map map) {
    ActionUtil.addCLT_UID(map);
    map.put("token", BaseCommonUtil.getToken());
  }

  public static void addCLT_UID_TOKEN_ACTION(Map map, String action) {
    ActionUtil.addCLT_UID_TOKEN(map);
    map.put("action", action);
  }

  public static void addCLT_UID_clienttype(Map map) {
    ActionUtil.addCLT_UID(map);
    ActionUtil.addClientType(map);
  }

  public static void addClientType(Map map) {
    // Stores the Integer 2, whereas getCommonBody puts the String "2" under the same key.
    map.put("clientType", 2);
  }

  public static HashMap<String, String> getCommonBody() {
    HashMap<String, String> map = new HashMap<>();
    map.put("chr", BaseCommonUtil.CHRTYPE);
    map.put("uid", String.valueOf(BaseCommonUtil.getUid()));
    map.put("clientType", String.valueOf(2));
    return map;
  }
}
