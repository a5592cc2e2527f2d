/*
 * Message body extending BaseBody for a link card: a title, detail text, image, address and a logo
 * code, each field marked @Expose for Gson.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

public class RichLickBody extends BaseBody {
    /**
     * Named values for the logo field. setLogo accepts any int without checking it against these,
     * and a body never given a logo holds 0, which matches neither constant.
     */
    public static final int RICH_LINK_LOGO = 1;
    public static final int PRESCRIPTION_LOGO = 2;
    @Expose
    private String linkTitle;
    @Expose
    private String linkDetail;
    @Expose
    private String linkImg;
    @Expose
    private String linkAddress;
    @Expose
    private int logo;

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

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }
}
