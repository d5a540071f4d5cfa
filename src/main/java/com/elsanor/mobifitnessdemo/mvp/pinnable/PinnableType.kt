package com.elsanor.mobifitnessdemo.mvp.pinnable

import androidx.annotation.StringDef

/**
 * Limits annotated strings to none, top or bottom; kept only in source.
 */
@StringDef("none", "top", "bottom")
@Retention(AnnotationRetention.SOURCE)
annotation class PinnableType
