/*
 * Serializable slide item read by Gson. getTitle prefers the creation date, formatted as
 * yyyy-MM-dd, over the stored title, and uses that title only when gmtCreate is null.
 */
package com.welletix.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class ImageSliderBaseData implements Serializable{

    @SerializedName("id")
    public Long idX;

    @SerializedName("gmtCreate")
    private Long gmtCreate;

    @SerializedName("url")
    public String url;

    @SerializedName("title")
    public String title;

    public Long getIdX() {
        return idX;
    }

    public void setIdX(Long idX) {
        this.idX = idX;
    }

    public Long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getTimeYMD() {
        if (gmtCreate != null) {
            // gmtCreate is formatted as epoch milliseconds in the device's default time zone; a
            // fresh formatter is built on each call.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(gmtCreate);
        }
        return "";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        // getTimeYMD is empty only when gmtCreate is null, so once a creation time is set,
        // getTitle returns the date and never the stored title.
        String str = TextUtils.isEmpty(getTimeYMD()) ? title : getTimeYMD();
        return str;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
