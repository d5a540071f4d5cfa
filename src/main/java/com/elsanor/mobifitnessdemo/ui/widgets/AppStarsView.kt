/*
 * Draws a horizontal row of star icons as a rating and, while isWaitingClick is true, lets a tap
 * choose the rating. init reads icon, size, margin, count and tint attributes, then every rating
 * change goes through setRate into setCount. setCount either just redraws or clears itemLocations
 * and requests layout. onMeasure rebuilds itemLocations from item width and margin, and both
 * onDraw and getRateByPosition read those pixel ranges, so nothing is drawn or hit-tested before a
 * measure pass. applyStyle swaps in tinted star drawables and tints the background from the
 * palette slots named by the attributes.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.views.RatingView

class AppStarsView: View, RatingView, ColorStyler.Styleable {

    private var starCount = 5
    /**
     * selectedRate is this index plus one, so -1 means no star is active.
     */
    private var selectedStarIndex = -1 // zero based

    private lateinit var drawableProcessor:DrawableProcessor
    private lateinit var starNormal: Drawable
    private lateinit var starActive: Drawable

    private var bgTintEnum = ColorPalette.NONE
    private var iconNormalTintEnum = ColorPalette.NONE
    private var iconActiveTintEnum = ColorPalette.NONE

    private var itemWidth = 0
    private var itemHeight = 0
    private var itemsMargin = 0
    /**
     * One [start, end) x range in pixels per star, null until onMeasure runs and reset to null
     * whenever the star count changes.
     */
    private var itemLocations: Array<IntArray>? = null

    /**
     * While false, touches go to the default View handling and tapping cannot change the rating.
     */
    var isWaitingClick = false
    private var listener:((Int)->Unit)? = null

    fun setListener(listener: ((Int) -> Unit)?) { this.listener = listener }

    constructor(context: Context?) : super(context) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }
    
    private fun init(attrs: AttributeSet?) {
        // Default gap of 4dp in pixels, for example 8px at density 2.0; an itemMargin attribute
        // overrides it.
        itemsMargin = (4 * resources.displayMetrics.density).toInt()
        drawableProcessor = DrawableProcessor(context)
        var fillRate = 0
        itemHeight = 0
        itemWidth = 0
        val useItemSize: Boolean
        var activeIconResId = R.drawable.ic_star_filled_black_48dp
        var normalIconResId = R.drawable.ic_star_filled_transparent_black_48dp
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppStarsView)
            this.bgTintEnum = typedArray.getInt(R.styleable.AppStarsView_bgTint, 0)
            this.iconNormalTintEnum = typedArray.getInt(R.styleable.AppStarsView_iconNormalTint, 0)
            this.iconActiveTintEnum = typedArray.getInt(R.styleable.AppStarsView_iconActiveTint, 0)
            normalIconResId = typedArray.getResourceId(R.styleable.AppStarsView_normalIcon, R.drawable.ic_star_filled_transparent_black_48dp)
            activeIconResId = typedArray.getResourceId(R.styleable.AppStarsView_activeIcon, R.drawable.ic_star_filled_black_48dp)
            this.starCount = typedArray.getInt(R.styleable.AppStarsView_count, starCount)
            fillRate = typedArray.getInt(R.styleable.AppStarsView_fillRate, 0)
            itemsMargin = typedArray.getDimensionPixelSize(R.styleable.AppStarsView_itemMargin, itemsMargin)
            itemHeight = typedArray.getDimensionPixelSize(R.styleable.AppStarsView_itemHeight, itemHeight)
            itemWidth = typedArray.getDimensionPixelSize(R.styleable.AppStarsView_itemWidth, itemWidth)
            useItemSize = typedArray.getBoolean(R.styleable.AppStarsView_useItemSize, true)
            typedArray.recycle()
        } else {
            useItemSize = true
        }
        // The !! makes construction throw if either icon resource yields no drawable.
        starNormal = drawableProcessor.getDrawable(normalIconResId)!!
        starActive = drawableProcessor.getDrawable(activeIconResId)!!
        // An explicit positive itemHeight or itemWidth is used only when useItemSize is true;
        // otherwise the normal icon's intrinsic size is used, and the active icon is drawn at that
        // same size.
        itemHeight = if (itemHeight > 0 && useItemSize) itemHeight else starNormal.getIntrinsicHeight()
        itemWidth = if (itemWidth > 0 && useItemSize) itemWidth else starNormal.getIntrinsicWidth()
        setRate(fillRate)
        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) { ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(it)) }
        colorPalette.applyValidColor(iconNormalTintEnum) { starNormal = applyTint(starNormal, it) }
        colorPalette.applyValidColor(iconActiveTintEnum) { starActive = applyTint(starActive, it) }
    }

    /**
     * Keeps the untinted drawable when setTint returns null.
     */
    private fun applyTint(drawable: Drawable, color:Int):Drawable {
        return drawableProcessor.setTint(drawable, color) ?: drawable
    }

    /**
     * selectedIndex is a 1-based rating: setCount(5, 3) sets selectedStarIndex to 2, so stars 0 to
     * 2 draw active, and 0 or a negative value gives -1, meaning no active star. Only a changed
     * count or missing locations forces a relayout; the same count just redraws.
     */
    fun setCount(starCount:Int, selectedIndex:Int) {
        val sameCount = this.starCount == starCount && itemLocations != null
        this.starCount = starCount
        this.selectedStarIndex = (selectedIndex-1).coerceIn(-1,starCount)
        if (sameCount) {
            invalidate()
        } else {
            itemLocations = null
            requestLayout()
        }
    }

    /**
     * Size comes only from item size and margin; the measure specs are not consulted. With
     * itemWidth 48, margin 8 and 5 stars, the ranges are [0,48], [56,104], [112,160], [168,216]
     * and [224,272], and the width is 272.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (itemLocations == null) {
            itemLocations = Array(starCount) { IntArray(2) }
            for (i in 0 until starCount) {
                val location = i * itemWidth + i * itemsMargin
                itemLocations!![i][0] = location
                itemLocations!![i][1] = location + itemWidth
            }
        }
        val measuredWidth = starCount * itemWidth + (starCount - 1) * itemsMargin
        setMeasuredDimension(measuredWidth, itemHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val locations = itemLocations ?: return
        for (i in 0 until starCount) {
            val location = locations[i]
            // Every star up to and including selectedStarIndex uses the active icon.
            val d = if (i <= selectedStarIndex) starActive else starNormal
            d.setBounds(location[0], 0, location[1], itemHeight)
            d.draw(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isWaitingClick) return super.onTouchEvent(event)
        // Only ACTION_DOWN sets the rating and notifies the listener, but every event is consumed
        // by returning true while waiting for a click.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val rate = getRateByPosition(event.x)
            setRate(rate)
            listener?.invoke(rate)
        }
        return true
    }

    /**
     * A tap inside star i's range gives rating i+1, so x=120 with the ranges above gives 3. A tap
     * in a gap, past the last star or before measuring returns the current rating unchanged.
     */
    private fun getRateByPosition(x: Float): Int {
        val locations = itemLocations ?: return selectedRate
        for (i in 0 until starCount) {
            val location = locations[i]
            if (x >= location[0] && x < location[1]) return i + 1
        }
        return selectedRate
    }

    /**
     * Caps the rating at starCount, so setRate(7) on five stars selects all five; values below 1
     * clear the selection through setCount's clamp.
     */
    override fun setRate(rate:Int) {
        setCount(starCount,if(rate>=starCount)starCount else rate)
    }

    override val selectedRate: Int get() {
        return  selectedStarIndex+1
    }

}
