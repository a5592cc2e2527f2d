/*
 * Source-only IntDef that limits annotated ints to the four STATUS constants from Event.kt.
 */
package com.welvedex.zytracker.data.bean

import androidx.annotation.IntDef

@IntDef(STATUS_DEFAULT, STATUS_WAIT, STATUS_UPLOAD, STATUS_COMPLETE)
@Retention(AnnotationRetention.SOURCE)
annotation class Status
