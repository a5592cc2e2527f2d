/*
 * Persists string key/value pairs in the LitePal database through one lazily created shared
 * instance. Both put methods upsert by key: they query for rows with that key, then update every
 * match, or save a new row when none exists. The put methods are synchronized on the instance,
 * while find and delete are not.
 */
package com.welletix.jkysopenframework;

import com.welletix.open.model.KeyValue;

import java.util.List;

import org.litepal.crud.DataSupport;

public class KeyValueDBService {

    private static KeyValueDBService sInstance = null;

    public synchronized static KeyValueDBService getInstance() {
        if (sInstance == null) {
            sInstance = new KeyValueDBService();
        }

        return sInstance;
    }

    public synchronized void put(KeyValue keyValue) {

        try {
            List<KeyValue> records = DataSupport.where("key = ?", keyValue.getKey()).find(KeyValue.class);
            if (records != null && records.size() > 0) {
                keyValue.updateAll("key = ?", keyValue.getKey());
            } else {
                keyValue.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike put(KeyValue), this method swallows failures without printing anything.
     */
    public synchronized void put(String key, String value) {
        try {
            List<KeyValue> records = DataSupport.where("key = ?", key).find(KeyValue.class);
            KeyValue info = new KeyValue();
            info.setKey(key);
            info.setValue(value);

            if (records != null && records.size() > 0) {
                info.updateAll("key = ?", key);
            } else {
                info.save();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first matching row's value, or null both when the key is absent and when the
     * query throws.
     */
    public String find(String key) {
        try {
            List<KeyValue> list = DataSupport.where("key = ?", key).find(KeyValue.class);

            if (list != null && list.size() > 0) {
                KeyValue record = list.get(0);
                if (record != null) {
                    return record.getValue();
                }
            }
        } catch (Exception e) {
        }

        return null;
    }


    public void delete(String key) {
        // Not wrapped in try, so database errors reach the caller.
        DataSupport.deleteAll(KeyValue.class, "key = ?", key);
    }

    public void delete() {
        try {
            DataSupport.deleteAll(KeyValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
