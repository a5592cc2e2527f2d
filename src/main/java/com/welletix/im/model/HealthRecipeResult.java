/*
 * Wraps the reply's list of health recipes. The list stays null unless something fills it.
 */
package com.welletix.im.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of api/guide/1.0/md_health_guide.
 */
public class HealthRecipeResult implements Serializable {
    private List<HealthRecipePojo> result;

    public List<HealthRecipePojo> getResult() {
        return result;
    }
}
