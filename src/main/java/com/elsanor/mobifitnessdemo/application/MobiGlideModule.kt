/*
 * Supplies the app's Glide module and stops Glide from also scanning the manifest for modules.
 */
package com.elsanor.mobifitnessdemo.application

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MobiGlideModule : AppGlideModule() {

    override fun isManifestParsingEnabled(): Boolean = false
}
