package com.zenmetix.prescription.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Calls block with each value of liveData while this owner is active. */
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, block: (T) -> Unit) {
    liveData.observe(this) { block(it) }
}
