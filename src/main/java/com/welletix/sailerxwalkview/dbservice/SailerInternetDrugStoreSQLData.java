package com.welletix.sailerxwalkview.dbservice;

import org.litepal.crud.DataSupport;

/**
 * A key/value row the H5 pages of the internet-drugstore repo keep (a LitePal table of the app's database).
 */
public class SailerInternetDrugStoreSQLData extends DataSupport {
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
