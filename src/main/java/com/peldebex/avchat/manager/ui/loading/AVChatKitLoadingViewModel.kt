/*
 * Drives the loading step of a call: call() prepares every client in AVChatKitManager.avchats,
 * waits for login() and then asks the server first for other accounts and then for a chat room.
 * Each outcome is merged into the single state in _stateLiveData, which observers read through
 * stateLiveData. login() turns the callback-based repository login into a suspend call that yields
 * a Results. All of this runs in viewModelScope, so it stops when the view model is cleared.
 */
package com.peldebex.avchat.manager.ui.loading

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.ext.toJson
import com.peldebex.avchat.manager.interfaces.AVChatLoginCallback
import com.peldebex.avchat.manager.log.LogManager
import com.peldebex.avchat.manager.net.Errors
import com.peldebex.avchat.manager.net.HttpManager
import com.peldebex.avchat.manager.net.Results
import com.peldebex.avchat.manager.repository.AVChatRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

internal class AVChatKitLoadingViewModel : ViewModel() {

  /**
   * Seeded with initial(), so the value reads in call() find a state unless something later stores
   * null.
   */
  private val _stateLiveData = MutableLiveData(AVChatKitLoadingState.initial())
  val stateLiveData: LiveData<AVChatKitLoadingState> = _stateLiveData

  fun call(
    receiveId: String,
    extraData: String,
    bizNo: String?,
    systemType: String?,
    scene: String?
  ) {
    viewModelScope.launch {
      // If avchats is null, this is skipped and accounts below is also null.
      AVChatKitManager.avchats?.forEach { it.loginPrepare() }
      val loginResult = login()
      // The room is requested whether or not the login succeeded
      if (loginResult is Results.Failure || loginResult is Results.Success) {
        // Only clients whose loginState() is exactly true are kept, so clients reporting true,
        // false and null yield one name.
        val accounts = AVChatKitManager.avchats
          ?.filter { it.loginState() == true }
          ?.map { it.name() }
          ?.toList()

        when (val otherAccountsResult = HttpManager.getOtherAccounts(accounts, listOf(receiveId))) {
          is Results.Success -> {
            LogManager.onEvent(
              "callApiResult_getOtherAccounts",
              desc = otherAccountsResult.toJson().toString()
            )
            // The room is requested only after getOtherAccounts succeeds, so a failure there never
            // reaches this call.
            when (val chatRoomResult =
              HttpManager.getAVChatRoom(accounts, receiveId, bizNo, extraData, systemType, scene)) {
              is Results.Success -> {
                LogManager.onEvent(
                  "callApiResult_getAVChatRoom",
                  desc = chatRoomResult.toJson().toString()
                )
                val state = _stateLiveData.value
                  ?: throw NullPointerException("MutableLiveData<${AVChatKitLoadingState::class.java}> not contain value.")
                // Positional copy: false, then no error, then the two payloads. Any later fields
                // keep their values.
                val newState = state.copy(
                  false,
                  null,
                  otherAccountsResult.data,
                  chatRoomResult.data
                )
                // postValue delivers asynchronously, so reading value right after this may still
                // return the old state.
                _stateLiveData.postValue(newState)
              }
              is Results.Failure -> {
                LogManager.onEvent(
                  "callApiError_getAVChatRoom",
                  desc = chatRoomResult.error?.message.toString()
                )
                val state = _stateLiveData.value
                  ?: throw NullPointerException("MutableLiveData<${AVChatKitLoadingState::class.java}> not contain value.")
                // Both payload slots are cleared, so observers see the error without stale data.
                val newState = state.copy(false, chatRoomResult.error, null, null)
                _stateLiveData.postValue(newState)
              }
            }
          }
          is Results.Failure -> {
            LogManager.onEvent(
              "callApiError_getOtherAccounts",
              desc = otherAccountsResult.error?.message.toString()
            )
            val state = _stateLiveData.value
              ?: throw NullPointerException("MutableLiveData<${AVChatKitLoadingState::class.java}> not contain value.")
            val newState = state.copy(false, otherAccountsResult.error, null, null)
            _stateLiveData.postValue(newState)
          }
        }
      }
    }
  }

  /**
   * The coroutine stays suspended until the repository calls one of the three callbacks.
   */
  suspend fun login() = suspendCancellableCoroutine<Results<Boolean>> {
    AVChatRepository.login(object : AVChatLoginCallback {
      override fun onException(exception: Throwable?) {
        // A null exception falls back to a NetworkError with no code.
        it.resume(Results.failure(exception ?: Errors.NetworkError()))
      }

      override fun onFailed(code: Int) {
        // The numeric code travels only as the text of the error.
        it.resume(Results.failure(Errors.NetworkError(code.toString())))
      }

      override fun onSuccess() {
        it.resume(Results.success(true))
      }
    })
  }
}
