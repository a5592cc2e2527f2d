package com.welletix.model;

import com.ixrelor.area_patient.entity.RedirectData;

import java.io.Serializable;

/**
 * Serializable service-pack entry holding an int id, an icon as both a path and a URL, a title, a
 * subtitle and a RedirectData target, all set and read through plain accessors with no validation.
 */
public class ServicePacksData implements Serializable{

    private int     cid;
    private String    iconPath;
    private String    iconURL;
    /**
     * Java serialization of this object succeeds only when redirect is null or the RedirectData it
     * holds is itself Serializable.
     */
    private RedirectData redirect;
    private String    subTitle;
    private String    title;

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public void setRedirect(RedirectData redirect) {
        this.redirect = redirect;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCid() {
        return cid;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getIconURL() {
        return iconURL;
    }

    public RedirectData getRedirect() {
        return redirect;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }


}
