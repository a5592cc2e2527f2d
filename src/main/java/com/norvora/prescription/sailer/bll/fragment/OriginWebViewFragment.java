/*
 * Adds nothing of its own; it runs PrescriptionFragment's behaviour under its own class name.
 */
package com.norvora.prescription.sailer.bll.fragment;

public class OriginWebViewFragment extends PrescriptionFragment {
}
