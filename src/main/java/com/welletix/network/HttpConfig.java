package com.welletix.network;

import com.welletix.jkysnetwork.utils.ActionUtil;

import java.util.Map;

/**
 * Headers every gateway request carries: the app version and the client kind.
 */
public class HttpConfig {

    public static Map<String, String> getHeaderConfig() {
        return ActionUtil.getCommonHeaderMap_APPVersion_ClientInfo();
    }
}
