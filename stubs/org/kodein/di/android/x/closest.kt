// Stand-in for kodein-di-framework-android-x 6.x (not served for Kodein 6): closestKodein() for an androidx
// Fragment (its parent fragments, then its activity, then the application) and AndroidLifecycleScope.
package org.kodein.di.android.x

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein as contextKodein
import org.kodein.di.bindings.Scope
import org.kodein.di.bindings.ScopeRegistry
import org.kodein.di.bindings.StandardScopeRegistry
import kotlin.reflect.KProperty

fun closestKodein(): ClosestFragmentKodein = ClosestFragmentKodein

object ClosestFragmentKodein {
    operator fun provideDelegate(thisRef: Fragment, property: KProperty<*>): Lazy<Kodein> = lazy {
        var parent = thisRef.parentFragment
        while (parent != null) {
            if (parent is KodeinAware) return@lazy parent.kodein
            parent = parent.parentFragment
        }
        val activity = thisRef.requireActivity()
        if (activity is KodeinAware) activity.kodein else contextKodein(activity).value
    }
}

/** One registry per lifecycle owner, closed when the owner is destroyed. */
object AndroidLifecycleScope : Scope<LifecycleOwner> {
    private val registries = HashMap<LifecycleOwner, ScopeRegistry>()

    override fun getRegistry(context: LifecycleOwner): ScopeRegistry = synchronized(registries) {
        registries.getOrPut(context) {
            context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) synchronized(registries) { registries.remove(context) }?.clear()
            })
            StandardScopeRegistry()
        }
    }
}
