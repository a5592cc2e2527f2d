// Stand-in for kodein-di-framework-android-core 6.x (not served for Kodein 6): closestKodein(context),
// the Kodein of the nearest KodeinAware context (the context itself, else its application).
package org.kodein.di.android

import android.content.Context
import android.content.ContextWrapper
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

fun closestKodein(context: Context): Lazy<Kodein> = lazy { kodeinOf(context) }

internal fun kodeinOf(context: Context): Kodein {
    var c: Context? = context
    while (c != null) {
        if (c is KodeinAware) return c.kodein
        val app = c.applicationContext
        if (app is KodeinAware) return app.kodein
        c = (c as? ContextWrapper)?.baseContext
    }
    throw IllegalStateException("Trying to find closest Kodein, but no Kodein container was found at all. Your Application should be KodeinAware.")
}
