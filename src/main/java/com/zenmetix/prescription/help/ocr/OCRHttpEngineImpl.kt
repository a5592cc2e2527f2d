/*
 * Supplies the OCR module with the app's shared Retrofit client, resolved from a child Kodein
 * container that extends the application's nearest container.
 */
package com.zenmetix.prescription.help.ocr

import com.peldebex.mobile.ocr.ui.util.OCRHttpEngine
import com.zenmetix.prescription.App
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import retrofit2.Retrofit

class OCRHttpEngineImpl : OCRHttpEngine, KodeinAware {

    private val parentKodein by closestKodein(App.INSTANCE)

    /**
     * Kodein.lazy defers building the container until the Retrofit client is first read.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
    }

    private val retrofit: Retrofit by instance()

    override fun retrofit(): Retrofit = retrofit

}
