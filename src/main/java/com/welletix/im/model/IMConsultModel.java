/*
 * Serializable holder grouping a target id, a RichLinkModel and a group id. Both ids are boxed
 * Long, so null can mark a value as unset, distinct from 0.
 */
package com.welletix.im.model;

import java.io.Serializable;

public class IMConsultModel implements Serializable {
    private Long toId;
    private RichLinkModel richLink;
    private Long imGroupId;

    public Long getToId() {
        return toId;
    }

    public void setToId(Long toId) {
        this.toId = toId;
    }

    public RichLinkModel getRichLink() {
        return richLink;
    }

    public void setRichLink(RichLinkModel richLink) {
        this.richLink = richLink;
    }

    public Long getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(Long imGroupId) {
        this.imGroupId = imGroupId;
    }
}
