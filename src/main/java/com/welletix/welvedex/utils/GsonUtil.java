package com.welletix.welvedex.utils;

import com.google.gson.Gson;

/**
 * The welvedex base library's parser: the same Gson the older libraries share.
 */
public class GsonUtil {

    public static Gson gson() {
        return com.welletix.jkysbase.GsonUtil.getGson();
    }
}
