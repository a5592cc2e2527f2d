/*
 * Callback given to PayManager.payType to receive a PayResult.
 */
package com.norvora.prescription.sailer.bll.pay;

public interface PayResultInteface {

    /**
     * 支付返回结果
     *
     * @param result
     */
    public void payResult(PayResult result);
}
