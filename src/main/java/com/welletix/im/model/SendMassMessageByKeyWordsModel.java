package com.welletix.im.model;

import java.io.Serializable;

/**
 * Argument of IIMService's mass-send call of the same name.
 */
public class SendMassMessageByKeyWordsModel implements Serializable {
}
