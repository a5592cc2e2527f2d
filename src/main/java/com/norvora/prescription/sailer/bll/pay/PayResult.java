/*
 * Parses a semicolon-separated payment result string into a status and a message, and renders them
 * back in the same key={value} form through toString. Parsing runs only for the Alipay type and
 * non-empty input; otherwise both fields stay null until a setter is used.
 */
package com.norvora.prescription.sailer.bll.pay;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;
    private int payManagerType;
    private String resultMessage;

    public PayResult(int payManagerType, String resultInfo) {
        this.payManagerType = payManagerType;
        if (TextUtils.isEmpty(resultInfo)) {
            return;
        }
        if (payManagerType == PayManagerType.PayType_alipay) {
            String[] strings = resultInfo.split(";");
            for (String info : strings) {
                // resultStatus must be tested before result, because a status segment also starts
                // with "result" and would otherwise be parsed as the message.
                if (info.startsWith("resultStatus")) {
                    resultStatus = gatValue(info, "resultStatus");
                } else if (info.startsWith("result")) {
                    resultMessage = gatValue(info, "result");
                }
            }
        }
    }

    /**
     * Returns the text between key={ and the segment's last }; for "resultStatus={ok}" the start
     * is 14 and the end is 16, giving "ok". A segment with no } makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String gatValue(String content, String key) {
        String prifix = key + "={";
        return content.substring(content.indexOf(prifix) + prifix.length(),
                content.lastIndexOf("}"));
    }

    public int getPayManagerType() {
        return payManagerType;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setPayManagerType(int payManagerType) {
        this.payManagerType = payManagerType;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    @Override
    public String toString() {
        // memo is written empty because no memo value is kept.
        return "resultStatus={" + resultStatus + "};memo={};result={" + resultMessage
                + "}";
    }

}
