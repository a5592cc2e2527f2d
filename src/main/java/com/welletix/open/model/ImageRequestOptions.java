package com.welletix.open.model;

import java.io.Serializable;

/**
 * Placeholder and target size of an image load; a size of 0 keeps the image's own.
 */
public class ImageRequestOptions implements Serializable {
    private int defaultIcon;
    private int width;
    private int height;

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
