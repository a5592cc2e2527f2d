package com.norvora.prescription.event;

import java.io.Serializable;

/**
 * 返回首页事件
 */
public class BackHomeEvent  implements Serializable {
}
