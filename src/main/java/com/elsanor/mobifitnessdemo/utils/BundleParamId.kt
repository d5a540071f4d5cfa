/*
 * Exposes getParamId as a property, calling it on every read.
 */
package com.elsanor.mobifitnessdemo.utils

import android.os.Bundle

val Bundle.paramId: String?
    get() = getParamId()
