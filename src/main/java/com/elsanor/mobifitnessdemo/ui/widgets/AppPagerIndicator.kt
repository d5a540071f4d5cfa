/*
 * Follows a ViewPager through three hooks. A page listener moves the highlighted dot. An adapter
 * listener swaps which adapter is watched. A data observer re-reads the current page and relayouts
 * when the data changes. setViewPager wires these up and unhooks any earlier pager first. The dot
 * count is read from the watched adapter at measure and draw time.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

/**
 * A row of dots, one per page of the attached [ViewPager], the current page's dot highlighted.
 */
class AppPagerIndicator : View, ColorStyler.Styleable {

    /**
     * Sizes in pixels: a 3.5 dp radius and an 8 dp gap, scaled by screen density.
     */
    private val dotRadius = 3.5f * resources.displayMetrics.density
    private val dotSpacing = 8f * resources.displayMetrics.density
    /**
     * White and light gray until applyStyle sets the palette's primary and separator colors.
     */
    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    private var viewPager: ViewPager? = null
    private var adapter: PagerAdapter? = null
    private var currentPage = 0

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            currentPage = position
            invalidate()
        }
    }

    private val adapterChangeListener = ViewPager.OnAdapterChangeListener { _, _, newAdapter ->
        observeAdapter(newAdapter)
    }

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            // The page may shift with the data, so it is re-read from the pager. Without a pager
            // it is 0.
            currentPage = viewPager?.currentItem ?: 0
            requestLayout()
            invalidate()
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    val pageCount: Int
        get() = adapter?.count ?: 0

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager?.let {
            it.removeOnPageChangeListener(pageChangeListener)
            it.removeOnAdapterChangeListener(adapterChangeListener)
        }
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.addOnAdapterChangeListener(adapterChangeListener)
        // Syncs with the pager's current adapter at once, because the adapter listener only
        // reports later changes.
        observeAdapter(viewPager.adapter)
    }

    private fun observeAdapter(newAdapter: PagerAdapter?) {
        // Unregisters from the old adapter first so it stops notifying this view. A null adapter
        // leaves zero dots.
        adapter?.unregisterDataSetObserver(dataSetObserver)
        adapter = newAdapter
        newAdapter?.registerDataSetObserver(dataSetObserver)
        // Called directly so the page and size update even though the adapter reported no change.
        dataSetObserver.onChanged()
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        activePaint.color = colorPalette.primary
        inactivePaint.color = colorPalette.separator
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount
        // Example at density 2 with 3 pages: radius 7 and gap 16 give 3·14 + 2·16 = 74 px plus
        // horizontal padding. Height is 14 px plus vertical padding. With no pages the wanted
        // width is zero.
        val desiredWidth = if (count == 0) 0 else
            (count * 2 * dotRadius + (count - 1) * dotSpacing).toInt() + paddingLeft + paddingRight
        val desiredHeight = (2 * dotRadius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        if (count == 0) return
        val contentWidth = count * 2 * dotRadius + (count - 1) * dotSpacing
        // Centers the row inside the padding. The first center is half the leftover width plus one
        // radius in. Each next dot moves one diameter plus one gap.
        var cx = paddingLeft + (width - paddingLeft - paddingRight - contentWidth) / 2 + dotRadius
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until count) {
            canvas.drawCircle(cx, cy, dotRadius, if (i == currentPage) activePaint else inactivePaint)
            cx += 2 * dotRadius + dotSpacing
        }
    }
}
