/*
 * Keeps a doctor availability window in shared preferences. saveDoctorValidTime reduces a list of
 * code/value results to "AM start-PM end" and stores the result. getDoctorValidTime reads that
 * value back and falls back to "8:00-18:00". Callers share one instance obtained from getInstance.
 */
package com.norvora.prescription.model

import com.welletix.jkysbase.BaseCommonUtil
import com.welletix.jkysbase.SpUtil
import java.io.Serializable

class DoctorValidTimeUtils {
    companion object {
        val DOCTOR_VALID_TIME_KEY = "DOCTOR_VALID_TIME_KEY"
        fun getInstance(): DoctorValidTimeUtils {
            return Holder.SINSTACE
        }

        // Lazily holds the single shared instance
        private class Holder {
            companion object {
                var SINSTACE = DoctorValidTimeUtils()
            }
        }
    }

    fun saveDoctorValidTime(result: Serializable) {
        try {
            // The cast is unchecked, so wrong element types fail only during iteration, and the
            // catch below then skips saving.
            var list = result as MutableList<DoctorValidTimeResult>?
            var videoPmStartTime = ""
            var videoPmEndTime = ""
            var videoAmStartTime = ""
            var videoAmEndTime = ""
            if (list != null) {
                // Unknown codes are ignored, and a repeated code keeps its last value.
                for (item in list) {
                    when (item.code) {
                        "videoPmStartTime" -> {
                            videoPmStartTime = item.value
                        }
                        "videoPmEndTime" -> {
                            videoPmEndTime = item.value
                        }
                        "videoAmStartTime" -> {
                            videoAmStartTime = item.value
                        }
                        "videoAmEndTime" -> {
                            videoAmEndTime = item.value
                        }
                    }
                }
            }

            // Only the AM start and PM end are stored, so "8:30" and "17:30" give "8:30-17:30".
            // Missing codes leave empty parts, for example "-17:30", and a null list stores "-".
            var doctorValidTime = "$videoAmStartTime-$videoPmEndTime"
            // Nothing is saved when no context is available.
            BaseCommonUtil.context?.let {
                SpUtil.inputSP(it, DOCTOR_VALID_TIME_KEY, doctorValidTime)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getDoctorValidTime(): String {
        try {
            // A stored value that is not a String, or any other failure, falls through to the
            // default below.
            var sp = SpUtil.getSP(BaseCommonUtil.context, DOCTOR_VALID_TIME_KEY, "8:00-18:00")
            return sp as String
        } catch (e: Exception) {
        }
        return "8:00-18:00"

    }
}
