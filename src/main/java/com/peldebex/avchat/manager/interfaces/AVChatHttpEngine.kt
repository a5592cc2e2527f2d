/*
 * Contract that supplies the Retrofit instance used to build HTTP service calls.
 */
package com.peldebex.avchat.manager.interfaces

import retrofit2.Retrofit

interface AVChatHttpEngine {

    fun retrofit(): Retrofit
}
