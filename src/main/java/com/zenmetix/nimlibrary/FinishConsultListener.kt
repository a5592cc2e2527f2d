/*
 * Callback invoked by AVCallCenter.finishConsult, but only when one is set.
 */
package com.zenmetix.nimlibrary

/**
 * 完成音视频会诊监听
 */
interface FinishConsultListener {
    fun finish()
}
