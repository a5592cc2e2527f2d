/*
 * Serializable holder for one prescriptionId string, used as a public field.
 */
package com.norvora.prescription.model;

import java.io.Serializable;

/**
 * @Describe 生成处方id
 */
public class PrescriptionIdModel implements Serializable {

    public String prescriptionId;
}
