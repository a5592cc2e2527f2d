/*
 * A lifecycle observer that registers a multiple-permission launcher in onCreate and passes each
 * result map to func. It must be added to the owner's lifecycle before requestPermissions is
 * called, or the lateinit launcher is still unset and the call throws.
 */
package com.zenmetix.prescription.callback

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class RequestPermissionObserver(
    private val registry: ActivityResultRegistry, private val func: (Map<String, Boolean>) -> Unit
) : DefaultLifecycleObserver {

    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

    override fun onCreate(owner: LifecycleOwner) {
        // The fixed key means a registry can hold only one of these observers at a time without
        // the registrations clashing.
        requestPermissionLauncher = registry.register(
            "RequestPermissionObserver",
            owner,
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            func(it)
        }
    }

    /**
     * The result arrives later through func, as a map from each permission name to true when it
     * was granted.
     */
    fun requestPermissions(permissions: Array<String>) {
        requestPermissionLauncher.launch(permissions)
    }
}
