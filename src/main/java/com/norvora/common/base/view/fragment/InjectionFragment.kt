/*
 * Gives each subclass the nearest enclosing Kodein container as parentKodein and uses the fragment
 * itself as the Kodein context.
 */
package com.norvora.common.base.view.fragment

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.kcontext

abstract class InjectionFragment:Fragment(),KodeinAware {

    protected val parentKodein: Kodein by closestKodein()

    override val kodeinContext = kcontext<Fragment>(this)
}
