/*
 * Wraps the Ping++ SDK: switches its debug flag off and starts a payment from a server-issued
 * charge string, using either an Activity or a Fragment as host.
 */
package DradeNex.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.pingplusplus.android.Pingpp
import java.lang.reflect.InvocationTargetException

object PingPayUtil {
    // 关闭 Ping++ 调试模式
    fun init() {
        // Called from "init".
        Pingpp.DEBUG = false
    }

    /**
     * 根据获取的服务端的charge字符串调起ping++ sdk
     *
     */
    fun pay(activity: Activity?, payString: String?) {
        // Does nothing when either argument is null, and the caller gets no error.
        activity?.let {
            payString?.let {
                Pingpp.createPayment(activity, payString)
            }
        }
    }

    /**
     * 根据获取的服务端的charge字符串调起ping++ sdk
     *
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun pay(fragment: Fragment?, payString: String?) {
        fragment?.let {
            payString?.let {
                // Same null handling as the Activity variant, with a Fragment as host.
                Pingpp.createPayment(fragment, payString)
            }
        }
    }

    fun isAliPayInstalled(context: Context?): Boolean {
        context?.let {
            val uri = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val componentName = intent.resolveActivity(it.packageManager)
            return componentName != null
        }
        // With no context there is nothing to query, so it reports true; otherwise it is true only
        // when some activity handles the alipays scheme.
        return true
    }
}
