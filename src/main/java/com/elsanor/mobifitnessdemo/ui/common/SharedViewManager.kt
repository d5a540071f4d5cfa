package com.elsanor.mobifitnessdemo.ui.common

import android.view.View
import android.view.ViewGroup

/**
 * Holds the views that the screen's components pin below the scrolling content.
 */
interface SharedViewManager {

    /**
     * Adds the view made by [creator] under [tag] unless it is there already.
     * @return true when the view is shown by the manager
     */
    fun addView(tag: String, creator: (ViewGroup) -> View): Boolean

    fun getView(tag: String): View?

    fun removeView(tag: String)

    interface Provider {
        fun getSharedViewManager(): SharedViewManager
    }
}

class SharedViewManagerImpl(
    private val container: ViewGroup,
    private val isSharingAllowed: () -> Boolean
) : SharedViewManager {

    override fun addView(tag: String, creator: (ViewGroup) -> View): Boolean {
        if (getView(tag) != null) return true
        if (!isSharingAllowed()) return false
        val view = creator(container)
        view.tag = tag
        container.addView(view)
        container.visibility = View.VISIBLE
        return true
    }

    override fun getView(tag: String): View? = container.findViewWithTag(tag)

    override fun removeView(tag: String) {
        getView(tag)?.let { container.removeView(it) }
        if (container.childCount == 0) {
            container.visibility = View.GONE
        }
    }
}
