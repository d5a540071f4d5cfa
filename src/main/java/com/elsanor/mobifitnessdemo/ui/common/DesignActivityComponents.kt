@file:JvmName("DesignActivityKt")

package com.elsanor.mobifitnessdemo.ui.common

import android.content.Intent
import android.os.Bundle

// Stores the component ids and each component's arguments as intent extras.
fun Intent.provideComponentsInfo(components: Map<String, Bundle> = emptyMap()): Intent {
    if (components.isNotEmpty()) {
        putExtra("EXTRA_COMPONENTS", components.keys.toTypedArray())
        // Each argument bundle is stored under "COMPONENT:" plus its id, so readers find it
        // through the id array.
        components.forEach { (id: String, arguments: Bundle) -> putExtra("COMPONENT:" + id, arguments) }
    }
    return this
}
