/*
 * Holds integer payment type codes; PayManager and PayResult compare against these.
 */
package com.norvora.prescription.sailer.bll.pay;

public class PayManagerType {
    /**
     * 0----------支付宝
     */
    public static int PayType_alipay = 0;
}
