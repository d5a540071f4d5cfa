/*
 * Returning false from onCreateActionMode makes Android abort the action mode, so no copy or paste
 * bar opens; the remaining callbacks then have nothing to do.
 */
package com.elsanor.mobifitnessdemo.views

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * Forbids the text selection menu (copy, paste) of a field
 */
class SelectionPreventingCallback : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) = Unit
}
