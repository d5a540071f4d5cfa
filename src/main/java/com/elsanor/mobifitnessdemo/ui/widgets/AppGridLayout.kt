package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.gridlayout.widget.GridLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppGridLayout : GridLayout, ColorStyler.Styleable {
    private var bgTintEnum: Int = ColorPalette.NONE
    private var viewsMap: MutableMap<View, Boolean>? = null
    private var visibleViews: MutableList<View>? = null
    private val onGlobalLayoutChangesListener = ViewTreeObserver.OnGlobalLayoutListener { handleOnGlobalLayoutChanges() }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initAttrs(attributeSet)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null)
            context.obtainStyledAttributes(attrs, R.styleable.AppBackgroundView)?.run {
                bgTintEnum = getInt(R.styleable.AppBackgroundView_backgroundTint, 0)
                recycle()
            }

        if (isInEditMode) applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) {
            if (background == null) background = ColorDrawable(it)
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(it))
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        child ?: return
        getViewsMap()[child] = child.visibility == View.VISIBLE
        child.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutChangesListener)
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        child ?: return
        child.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutChangesListener)
        getViewsMap().remove(child)
    }

    // Relayouts the grid when any child's visibility changed since it was last recorded
    private fun handleOnGlobalLayoutChanges() {
        getViewsMap().iterator().run {
            val buffer = mutableListOf<MutableMap.MutableEntry<View, Boolean>>()
            while (hasNext()) {
                next().apply {
                    if (key.visibility == View.VISIBLE != value) buffer.add(this)
                }
            }
            buffer.map {
                it.setValue(it.key.visibility == View.VISIBLE)
            }
            if (buffer.size > 0) {
                requestLayout()
                invalidate()
            }
        }
    }

    override fun requestLayout() {
        updateVisibleViewList()
        super.requestLayout()
    }

    private fun updateVisibleViewList() {
        getVisibleViews().run {
            if (this.isNotEmpty()) this.clear()
            val count = super.getChildCount()
            for (i in 0 until count) {
                super.getChildAt(i)?.let{
                    if (it.visibility != View.GONE) this.add(it)
                }
            }
        }
    }

    // Only non-gone children are exposed so the grid lays out without empty cells
    override fun getChildCount(): Int {
        return getVisibleViews().size
    }

    override fun getChildAt(index: Int): View? {
        return getVisibleViews().getOrNull(index)
    }

    private fun getVisibleViews(): MutableList<View> {
        if (visibleViews == null) visibleViews = mutableListOf()
        return visibleViews!!
    }

    private fun getViewsMap(): MutableMap<View, Boolean> {
        if (viewsMap == null) viewsMap = mutableMapOf()
        return viewsMap!!
    }

}
