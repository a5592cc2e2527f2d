package com.welletix.network.exec;

import com.welletix.jkysnetwork.model.ResponseError;

/**
 * Unchecked exception built from a ResponseError, copying its code and message. A null error gives
 * code 0 and the text "网络异常", and getMessage returns the stored errorMsg instead of the superclass
 * message.
 */
public class GWApiException extends RuntimeException {

    private int    errorCode;

    private String errorMsg;

    public GWApiException(ResponseError responseError){
        // If the error's message is null, the concatenation passes the text "null" to the
        // superclass, but getMessage still returns null from errorMsg.
        super(responseError != null ? "" + responseError.getMessage() : "网络异常");
        if (responseError != null) {
            this.errorCode = responseError.getCode();
            this.errorMsg = responseError.getMessage();
        } else {
            this.errorCode = 0;
            this.errorMsg = "网络异常";
        }
    }

    @Override
    public String getMessage() {
        return errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

}
