/*
 * Draws a row of numbered circles, labelled 0 to totalCount minus 1 and colored by NPS group: 0–6
 * negative, 7–8 neutral, 9 and up positive. Only the selected item is colored and the rest are
 * gray, or every item is colored when nothing is selected. onMeasure splits the width into equal
 * items and stores their edges, onDraw tints one shared drawable for each item, and touch maps an
 * x position back to an item. setTotalCount rebuilds the labels and positions and forces a new
 * layout.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.views.RatingView

/**
 * NPS rate indicators colored by rate group
 */
class AppRateNpsView : View, RatingView, ColorStyler.Styleable {
    /**
     * Group boundaries: indices below NEUTRAL_INDEX are negative, those below POSITIVE_INDEX are
     * neutral, and the rest are positive.
     */
    private val POSITIVE_INDEX = 9
    private val NEUTRAL_INDEX = 7

    private var bgColor = 0

    /*negative color*/
    private var bgColorNegative = 0

    /*neutral - 7 and 8*/
    private var bgColorNeutral = 0

    /*Positive - >=9*/
    private var bgColorPositive = 0

    /*text color for inactive elements and for negative elements*/
    private var textColorLight = 0

    /*text color for active positive and neutral elements*/
    private var textColorDark = 0
    /**
     * A single drawable is reused for every item; onDraw tints it and sets its bounds just before
     * each draw.
     */
    private lateinit var rateNormalDrawable: Drawable
    private lateinit var drawableProcessor: DrawableProcessor

    private var itemWidth = 0

    private var itemHeight = 0
    private var itemPaddingTop = 0
    private var itemsMargin = 0
    /**
     * Holds one [left, right] pair per item, in pixels, filled by onMeasure. Its size must match
     * totalCount, because onMeasure and the touch lookup index it up to totalCount minus 1.
     */
    private var itemLocations: Array<IntArray>? = null
    private var bgTintEnum: Int = ColorPalette.NONE

    /**
     * Selects a rate on touch if true
     */
    var isWaitingClick = false
    private var listener: ((rate: Int) -> Unit)? = null
    private var totalCount: Int = 11
    /**
     * -1 means no selection, which makes isActive true for every item.
     */
    private var selectedRateIndex = -1
    private var rateLabels: List<String> = emptyList()
    private lateinit var normalTextPaint: TextPaint
    private lateinit var activeTextPaint: TextPaint
    private var textBaseLine = 0f
    private val textBounds: Rect = Rect()

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    fun setListener(listener: ((rate: Int) -> Unit)?) {
        this.listener = listener
    }

    private fun init(attrs: AttributeSet?) {
        val density = resources.displayMetrics.density

        itemsMargin = (4 * density).toInt()
        drawableProcessor = DrawableProcessor.with(context)
        var rateBlockResId = 0
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.AppRateNpsView)
            bgTintEnum = ta.getInt(R.styleable.AppRateNpsView_bgTint, 0)
            rateBlockResId = ta.getResourceId(R.styleable.AppRateNpsView_rateBlock, 0)
            ta.recycle()
        }
        // A rateBlock resource that cannot be loaded also falls back to the default circle.
        rateNormalDrawable = if (rateBlockResId != 0) {
            drawableProcessor.getDrawable(rateBlockResId) ?: defaultDrawable()
        } else defaultDrawable()

        initColors()
        initPaints()

        if (isInEditMode) {
            totalCount = 11
            selectedRateIndex = 7
        }
        itemLocations = Array(totalCount) { IntArray(2) }
        updateRateLabels()
    }

    private fun defaultDrawable() = ShapeDrawable(OvalShape()).apply {
        val size = (24 * resources.displayMetrics.density).toInt()
        intrinsicWidth = size
        intrinsicHeight = size
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
    }


    private fun initColors() {
        bgColor = Color.parseColor("#BDBDBD")
        bgColorNegative = Color.parseColor("#C70000")
        bgColorNeutral = Color.parseColor("#FFA800")
        bgColorPositive = Color.parseColor("#3A9944")
        textColorLight = Color.parseColor("#FFFFFF")
        textColorDark = Color.parseColor("#222222")
    }

    private fun initPaints() {
        // A throwaway TextView resolves the caption text appearance so its text size can seed the
        // paint. onMeasure later overwrites that size, and both paints end up bold.
        val tv = TextView(context)
        TextViewCompat.setTextAppearance(tv, R.style.TextAppearance_AppTheme_Caption)
        normalTextPaint = TextPaint().also {
            it.textSize = tv.textSize
            it.typeface = tv.typeface
            it.isAntiAlias = true
            it.textAlign = Paint.Align.CENTER
            it.typeface = Typeface.DEFAULT_BOLD
        }
        activeTextPaint = TextPaint().also {
            it.set(normalTextPaint)
            it.typeface = Typeface.DEFAULT_BOLD
        }
    }

    /**
     * Only the view background follows the palette; item and text colors keep the fixed values
     * from initColors.
     */
    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.apply {
            applyValidColor(bgTintEnum) { color: Int ->
                ViewCompat.setBackgroundTintList(this@AppRateNpsView, ColorStateList.valueOf(color))
            }
        }
    }

    private fun applyTint(drawable: Drawable, color: Int): Drawable {
        return drawableProcessor.setTint(drawable, color) ?: drawable
    }

    private fun updateRateLabels() {
        // Labels are the indices as text, for example "0" to "10" for 11 items; a count of 0 gives
        // no labels.
        rateLabels = IntRange(0, totalCount - 1).map { it.toString() }
    }

    fun setTotalCount(totalCount: Int) {
        this.totalCount = totalCount
        updateRateLabels()
        // item positions depend on the count
        itemLocations = Array(totalCount.coerceAtLeast(0)) { IntArray(2) }
        requestLayout()
        invalidate()
    }

    /**
     * Unlike setRate, this stores the index without clamping and only redraws.
     */
    fun setCount(rateIndex: Int) {
        selectedRateIndex = rateIndex
        invalidate()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Widths are equal after the gaps are removed: a width of 1000 px, 8 px gaps and 11 items
        // give (1000 - 80) / 11 = 83 px by integer division.
        itemWidth = (measuredWidth - itemsMargin * (totalCount - 1)) / totalCount
        // Both branches center the square item vertically. A height of 100 with a width of 83
        // gives a top of 8, while an item wider than the view gets a negative top; an exact match
        // keeps the previous value.
        if (itemWidth < measuredHeight) itemPaddingTop = (measuredHeight - itemWidth) / 2
        else if (itemWidth > measuredHeight) itemPaddingTop = (measuredHeight - itemWidth) / 2
        itemHeight = itemWidth
        activeTextPaint.textSize = itemHeight / 2f
        normalTextPaint.textSize = itemHeight / 2f

        normalTextPaint.getTextBounds("1", 0, 1, textBounds)
        // Puts the baseline below the vertical center by a third of a digit's height, so the
        // digits look roughly centered.
        textBaseLine = measuredHeight / 2f + (textBounds.height() / 3f)

        itemLocations?.let { it ->
            with(it[0]) {
                // Each item starts one gap after the previous right edge: with 83 px items and 8
                // px gaps, item 1 spans 91 to 174.
                this[0] = 0
                this[1] = itemWidth
            }
            for (index in 1 until totalCount) {
                with(it[index]) {
                    this[0] = it[index - 1][1] + itemsMargin
                    this[1] = this[0] + itemWidth
                }
            }
        }
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        itemLocations?.forEachIndexed { index, location ->
            val left = location[0]
            val right = location[1]
            val top = itemPaddingTop
            val bottom = itemPaddingTop + itemHeight

            // This equals the stored left edge, since item i starts at i times (itemWidth +
            // itemsMargin). With Paint.Align.CENTER, the label lands in the middle of the item.
            val textLeft = (itemWidth + itemsMargin) * index

            val textPaint = getTextPaintForPoint(index)
            val drawable = getDrawableForPoint(index)

            drawable.setBounds(left, top, right, bottom)
            drawable.draw(canvas)

            canvas.drawText(rateLabels[index], textLeft + itemWidth / 2.0f, textBaseLine, textPaint)
        }
    }

    private fun getDrawableForPoint(index: Int): Drawable {
        return applyTint(rateNormalDrawable, getBgColorForPoint(index))
    }

    private fun getBgColorForPoint(index: Int): Int {
        return when {
            // With 8 selected, item 8 gets the neutral color and the others gray. With nothing
            // selected, 0–6 are negative, 7–8 neutral and 9 and up positive.
            !isActive(index) -> bgColor
            index < NEUTRAL_INDEX -> bgColorNegative
            index < POSITIVE_INDEX -> bgColorNeutral
            else -> bgColorPositive
        }
    }

    private fun getTextPaintForPoint(index: Int): TextPaint {
        return (when {
            isActive(index) -> activeTextPaint
            else -> normalTextPaint
        }).apply {
            // The shared paint's color is overwritten on each call, so the paint must be fetched
            // right before each label is drawn.
            color = getTextColorForPoint(index)
        }
    }

    private fun getTextColorForPoint(index: Int): Int {
        return when {
            // Inactive and negative items get light text; only active neutral and positive items
            // get dark text.
            !isActive(index) || index < NEUTRAL_INDEX -> {
                textColorLight
            }
            else -> textColorDark
        }
    }

    private fun isActive(nps: Int) = nps == selectedRateIndex || selectedRateIndex < 0

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isWaitingClick) return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN ||
            event.action == MotionEvent.ACTION_MOVE
        ) {
            // Each DOWN and MOVE selects the item under the finger and notifies the listener, even
            // when the item is unchanged. Over a gap, the current selection is kept and reported.
            val rate = getRateByPosition(event.x)
            setRate(rate)
            listener?.invoke(rate)
        }
        // Consuming DOWN keeps later MOVE events coming to this view, so dragging across the row
        // updates the rate.
        return true
    }

    private fun getRateByPosition(xPos: Float): Int {
        if (itemLocations == null) return selectedRate
        for (index in 0 until totalCount) {
            itemLocations?.get(index)?.let {
                // The range is half-open, so an x exactly on an item's right edge falls in the gap
                // after it.
                if (xPos >= it[0] && xPos < it[1]) return index
            }
        }
        return selectedRate
    }

    override fun setRate(rate: Int) {
        // Clamped to -1..totalCount-1: with 11 items, 15 becomes 10 and -5 becomes -1, meaning no
        // selection.
        selectedRateIndex = rate.coerceIn(-1, totalCount - 1)
        requestLayout()
        invalidate()
    }

    override val selectedRate: Int
        get() = selectedRateIndex
}
