package com.welletix.sailerxwalkview.dbservice;

import org.litepal.crud.DataSupport;

/**
 * A key/value row the H5 pages of the shop repo keep (a LitePal table of the app's database).
 */
public class SailerSQLData extends DataSupport {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
