/*
 * Makes a DesignFragment for a named screen and component, with optional arguments.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.os.Bundle

interface ComponentProvider {
    fun createDesignFragment(screen: String, component: String, bundle: Bundle?): DesignFragment
}
