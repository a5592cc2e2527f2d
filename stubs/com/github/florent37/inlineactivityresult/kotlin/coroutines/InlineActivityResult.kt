// Stand-in for florent37 InlineActivityResult (com.github.florent37:inline-activity-result-kotlin, not
// served): starts a Request from a headless fragment and suspends until its activity answers; an answer
// other than RESULT_OK is thrown as InlineActivityResultException.
package com.github.florent37.inlineactivityresult.kotlin.coroutines

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.request.Request
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class InlineActivityResultException(val result: Result) : Exception("result code " + result.resultCode)

suspend fun FragmentActivity.startForResult(request: Request): Result = suspendCancellableCoroutine { continuation ->
    val fragment = ResultFragment()
    fragment.onResult = { result ->
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        if (result.resultCode == Activity.RESULT_OK) continuation.resume(result)
        else continuation.resumeWithException(InlineActivityResultException(result))
    }
    fragment.intent = request.intent
    supportFragmentManager.beginTransaction().add(fragment, "InlineActivityResult").commitNowAllowingStateLoss()
}

class ResultFragment : Fragment() {
    var intent: Intent? = null
    var onResult: ((Result) -> Unit)? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let { @Suppress("DEPRECATION") startActivityForResult(it, REQUEST_CODE) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) onResult?.invoke(Result(requestCode, resultCode, data))
    }

    private companion object {
        const val REQUEST_CODE = 24
    }
}
