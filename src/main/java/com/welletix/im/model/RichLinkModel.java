/*
 * Serializable link description (title, detail, image, address, icon code) plus an IMOption naming
 * what to do with it. The link fields carry @Expose for Gson but opt does not, so a Gson instance
 * that includes only annotated fields leaves opt out of its JSON.
 */
package com.welletix.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RichLinkModel implements Serializable {
    @Expose
    private String linkTitle;
    @Expose
    private String linkDetail;
    @Expose
    private String linkImg;
    @Expose
    private String linkAddress;
    @Expose
    private int linkIcon;

    /**
     * Each option maps to an int code read through getOptCode; DIRECT_SENDING_RICHLINK carries
     * code 1.
     */
    public enum IMOption {
        DIRECT_SENDING_RICHLINK(1);

        public int getOptCode() {
            return optCode;
        }

        int optCode;

        IMOption(int optCode) {
            this.optCode = optCode;
        }
    }

    /**
     * Null until setOpt is called.
     */
    private IMOption opt;

    public IMOption getOpt() {
        return opt;
    }

    public void setOpt(IMOption opt) {
        this.opt = opt;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkDetail() {
        return linkDetail;
    }

    public void setLinkDetail(String linkDetail) {
        this.linkDetail = linkDetail;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }
}
