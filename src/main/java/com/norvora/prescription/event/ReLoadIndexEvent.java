package com.norvora.prescription.event;

import java.io.Serializable;

/**
 * 刷新首页
 */
public class ReLoadIndexEvent implements Serializable {

}
