package com.welletix.jkysim.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of api/drugstore/1.0/has_answer and submit_answer: whether quick answers are offered to
 * the shop assistant, and which.
 */
public class QuickAnswerResp implements Serializable {
    private boolean hasAnswer;
    private List<String> answers;

    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public List<String> getAnswers() {
        return answers;
    }
}
