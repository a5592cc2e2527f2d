/*
 * Picks the base URL for tracker requests. A non-blank target set through setTargetUrl wins;
 * otherwise the isApiOnline flag chooses between the online and the test host. targetUrl is shared
 * by the whole process.
 */
package com.welvedex.zytracker.base.http

import com.welvedex.zytracker.isApiOnline

class HttpConfig {
    companion object {
        private const val ROOT_URL = "https://collection.example"
        private const val ROOT_URL_TEST = "https://collection.qa.example"

        private var targetUrl: String? = null

        // A non-blank custom target overrides the built-in online/test hosts
        fun getRootUrl():String {
            val url = targetUrl
            if (url != null && url.isNotBlank()) {
                return url
            }
            return if (isApiOnline)ROOT_URL else ROOT_URL_TEST
        }

        /**
         * Passing null or a blank string brings back the default choice of host.
         */
        fun setTargetUrl(url: String?) {
            targetUrl = url
        }

    }
}
