/*
 * Stores log records through LitePal and hands them back in batches, keeping a cached row count
 * that is recomputed only after an insert or delete. One lazily created instance is shared;
 * insert, range delete and count are synchronized on it, while batch reads are not.
 */
package com.welletix.jkyslog.db;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkyslog.model.LogInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LogDBService {
    private static LogDBService sInstance = null;
    private boolean isNeedRefreshCount = true;
    private int count;

    public static synchronized LogDBService getInstance() {
        if (sInstance == null) {
            sInstance = new LogDBService();
        }

        return sInstance;
    }

    public synchronized void insert(LogInfo logInfo) {
        isNeedRefreshCount = true;
        logInfo.save();
    }

    public List<LogInfo> getLogList(int size) {
        // Reads at most size rows, oldest first by ascending id.
        List<LogInfo> logInfoList = DataSupport.order("id asc").limit(size).find(LogInfo.class);

        for (int i = 0; i < logInfoList.size(); i++) {
            String feature = logInfoList.get(i).getFeatureStr();

            // The feature map is stored as a JSON string and parsed back here; a parse failure
            // leaves that record's feature unset but keeps the record in the batch.
            if (!TextUtils.isEmpty(feature)) {
                try {
                    Type type = new TypeToken<HashMap<String, Object>>() {
                    }.getType();
                    HashMap<String, Object> fmap = GsonUtil.getGsonMapValueByObject().fromJson(feature, type);
                    logInfoList.get(i).setFeature(fmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return logInfoList;
    }

    public synchronized void delete(int startId, int endId) {
        DataSupport.deleteAll(LogInfo.class, "id >= ? and id <= ?", String.valueOf(startId), String.valueOf(endId));
        isNeedRefreshCount = true;
    }

    /**
     * 获取日志条数
     */
    public synchronized int getCount() {
        // The count query runs only when an insert or delete has marked the cached value stale.
        if (isNeedRefreshCount) {
            count =  DataSupport.count(LogInfo.class);
            isNeedRefreshCount = false;
        }
        return count;
    }
}
