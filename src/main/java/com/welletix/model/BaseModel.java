package com.welletix.model;

import java.io.Serializable;

/**
 * Base of the gateway models; an answer may carry the message of coins a task awarded.
 */
public class BaseModel implements Serializable {
    private String taskAwardMsg;

    public String getTaskAwardMsg() {
        return taskAwardMsg;
    }

    public void setTaskAwardMsg(String taskAwardMsg) {
        this.taskAwardMsg = taskAwardMsg;
    }
}
