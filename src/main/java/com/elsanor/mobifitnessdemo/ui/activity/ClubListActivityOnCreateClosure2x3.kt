/*
 * A single shared Throwable callback that logs each error as a warning under the DesignActivity
 * tag, labelled as a location helper error.
 */
package com.elsanor.mobifitnessdemo.ui.activity

import com.elsanor.mobifitnessdemo.utils.LogHelper
import kotlin.jvm.internal.Lambda

internal object ClubListActivityOnCreateClosure2x3 : Lambda<Unit>(1), (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogHelper.w("DesignActivity", "Error on location helper", it)
    }
}
