/*
 * Stores, reads and deletes preference values through SpUtil, always in the one file named by
 * SUGAR_FILE_NAME, so every key used here shares that store.
 */
package com.welletix.jkyscommon;

import android.content.Context;

import com.welletix.jkysbase.SpUtil;

/**
 * 数据存取属性工具，
 *
 */
public class SugarSpUtil{
    /**
     * Changing this name points all three methods at a different file, and values saved under the
     * old name go unread.
     */
    public static final String SUGAR_FILE_NAME="spsugar";
    /**
     * 保存数据到SUGAR_FILE_NAME文件
     */
    public static void inputSugarSP(Context context, String key, Object object){
        SpUtil.inputSP(context,key,object,SUGAR_FILE_NAME);
    }

    public static Object getSugarSP(Context context, String key, Object defaultObject) {
        return SpUtil.getSP(context,key,defaultObject,SUGAR_FILE_NAME);
    }

    public static void deleteSugarByKey(Context context, String key) {
        SpUtil.deleteByKey(context,key,SUGAR_FILE_NAME);
    }
}
