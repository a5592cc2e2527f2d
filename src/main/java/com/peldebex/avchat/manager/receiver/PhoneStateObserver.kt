package com.peldebex.avchat.manager.receiver

/**
 * Told of a change of the phone's call state.
 */
abstract class PhoneStateObserver<T> {
    abstract fun onEvent(event: T)
}
