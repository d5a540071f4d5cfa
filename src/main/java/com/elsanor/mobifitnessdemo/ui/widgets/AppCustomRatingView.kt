/*
 * Draws a row of count star icons side by side, and lays a clipped copy of the active star over
 * each normal one to show a fractional rating. Construction reads XML attributes, loads both
 * drawables and calls setValue. onMeasure then caches each star's left and right pixel edges in
 * itemLocations, and onDraw reads that cache, drawing nothing until it exists. setValue drops the
 * cache and requests layout only when the star count changes. applyStyle swaps in tinted copies of
 * the two drawables, which later draws use.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppCustomRatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ColorStyler.Styleable {

    /**
     * Left and right pixel edges of each star, indexed by star; null means onMeasure must rebuild
     * it before onDraw can draw anything.
     */
    private var itemLocations: Array<IntArray>? = null
    private var itemsMargin = 0
    private lateinit var drawableProcessor: DrawableProcessor
    private lateinit var starNormal: Drawable
    private lateinit var starActive: Drawable
    /**
     * These hold palette selectors read from XML, not colors; applyStyle resolves them through a
     * ColorPalette.
     */
    private var bgTintEnum = ColorPalette.BACKGROUND
    private var iconNormalTintEnum = ColorPalette.BUTTON_BACKGROUND
    private var iconActiveTintEnum = ColorPalette.BUTTON_BACKGROUND

    var count = 5
        private set

    /**
     * Kept within 0..count by both init and setValue; a fractional part is drawn as a partially
     * filled star.
     */
    var rating = 0f
        private set

    private var itemHeight = 0
    private var itemWidth = 0

    init {
        init(attrs)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val locations = itemLocations ?: return
        for (i in 0 until count) {
            val location = locations[i]
            starNormal.setBounds(location[0], 0, location[1], itemHeight)
            // location[0] = left
            // location[1] = right
            starNormal.draw(canvas)

            // value is how much of star i is filled: with rating 2.5, stars 0 and 1 get 2.5 and
            // 1.5 (drawn full), star 2 gets 0.5, and stars 3 and 4 get nothing.
            val value = rating - i

            if (value > 0) {
                starActive.setBounds(location[0], 0, location[1], itemHeight)
                // Saving here and restoring in finally keeps this star's clip from narrowing the
                // stars drawn after it.
                val save: Int = canvas.save()
                try {
                    val rate = if (value >= 1) itemWidth else value * itemWidth
                    // location[0] - left edge of the star
                    // location[1] - right edge of the star
                    // itemWidth - the star width
                    val leftOffset = location[1] - itemWidth //offset from left to the left edge of the star
                    // With itemWidth 48 and value 0.5, rate is 24, so only the left 24 px of the
                    // active star show over the normal one; leftOffset equals the left edge, since
                    // right minus width is left.
                    canvas.clipRect(location[0], 0, leftOffset + rate.toInt(), itemHeight)
                    starActive.draw(canvas)
                } finally {
                    canvas.restoreToCount(save)
                }
            }
        }
    }

    private fun init(attrs: AttributeSet?) {

        // Default gap of 4dp in pixels, e.g. 8 px at density 2.0; the itemMargin attribute may
        // override it.
        itemsMargin = (resources.displayMetrics.density * 4).toInt()
        drawableProcessor = DrawableProcessor(context)

        itemHeight = 0
        itemWidth = 0

        var isItemSizeFromDrawableIntrinsic = true

        var starNormalRes = R.drawable.ic_star_filled_transparent_black_48dp
        var starActiveRes = R.drawable.ic_star_filled_black_48dp

        attrs?.let {
            val ta =
                context.obtainStyledAttributes(attrs, R.styleable.AppCustomRatingView)

            bgTintEnum = ta.getInt(R.styleable.AppCustomRatingView_backgroundTint, bgTintEnum)
            iconNormalTintEnum = ta.getInt(R.styleable.AppCustomRatingView_iconNormalTint, iconNormalTintEnum)
            iconActiveTintEnum = ta.getInt(R.styleable.AppCustomRatingView_iconActiveTint, iconActiveTintEnum)

            starNormalRes = ta.getResourceId(
                R.styleable.AppCustomRatingView_normalIcon,
                R.drawable.ic_star_filled_transparent_black_48dp
            )

            starActiveRes = ta.getResourceId(
                R.styleable.AppCustomRatingView_activeIcon,
                R.drawable.ic_star_filled_black_48dp
            )

            // A count of 0 or less becomes 1, and the default rating is clamped to the count, so 7
            // with a count of 5 becomes 5.
            count = ta.getInt(R.styleable.AppCustomRatingView_count, count).coerceAtLeast(1)
            rating = ta.getFloat(R.styleable.AppCustomRatingView_defaultRating, rating)
                .coerceIn(0f, count.toFloat())

            itemsMargin = ta.getDimensionPixelSize(R.styleable.AppCustomRatingView_itemMargin, itemsMargin)
            itemHeight = ta.getDimensionPixelSize(R.styleable.AppCustomRatingView_itemHeight, 0)
            itemWidth = ta.getDimensionPixelSize(R.styleable.AppCustomRatingView_itemWidth, 0)
            isItemSizeFromDrawableIntrinsic = ta.getBoolean(R.styleable.AppCustomRatingView_isItemSizeFromDrawableIntrinsic, isItemSizeFromDrawableIntrinsic)
            // The TypedArray goes back to the framework here and must not be read afterwards.
            ta.recycle()
        }

        // The !! makes construction throw if either resource does not yield a drawable.
        starNormal = drawableProcessor.getDrawable(starNormalRes)!!
        starActive = drawableProcessor.getDrawable(starActiveRes)!!

        itemHeight = if (itemHeight > 0 && isItemSizeFromDrawableIntrinsic)
            itemHeight else starNormal.intrinsicHeight

        itemWidth = if (itemWidth > 0 && isItemSizeFromDrawableIntrinsic)
            itemWidth else starNormal.intrinsicWidth

        // Going through setValue clamps the values again, and because itemLocations is still null
        // it requests layout so onMeasure builds the cache.
        setValue(count, rating)

        // In the layout editor preview a sample palette is applied, so tints show without the
        // app's scheme.
        if (isInEditMode) applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
    }

    /**
     * Each selector goes to applyValidColor with a block that receives a color int. The icon
     * blocks replace the drawable fields, and nothing here calls invalidate, so the new tint shows
     * on the next draw.
     */
    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) {
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(it))
        }
        colorPalette.applyValidColor(iconNormalTintEnum) {
            starNormal = applyTint(starNormal, it)
        }
        colorPalette.applyValidColor(iconActiveTintEnum) {
            starActive = applyTint(starActive, it)
        }
    }

    private fun applyTint(drawable: Drawable, @ColorInt color: Int): Drawable {
        // Falls back to the untinted drawable when DrawableProcessor returns null.
        return drawableProcessor.setTint(drawable, color) ?: drawable
    }

    fun setValue(count: Int, rating: Float) {
        // The requested count is compared before coercion. The cache is kept only when that count
        // equals the current one and a cache already exists; otherwise it is dropped and layout is
        // requested.
        var isLayout = this.count == count && itemLocations != null
        this.count = count.coerceAtLeast(1)
        this.rating = rating.coerceIn(0f, this.count.toFloat())
        if (!isLayout) {
            itemLocations = null
            requestLayout()
        }
        // Redraws every time, since the rating may change even when the layout is kept.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (itemLocations == null) {
            itemLocations = Array(count) { IntArray(2) }
            for (i in 0 until count) {
                // With itemWidth 48 and a margin of 8, star 2 spans 112 to 160.
                val leftPos = i * itemWidth + itemsMargin * i
                itemLocations!![i][0] = leftPos
                itemLocations!![i][1] = leftPos + itemWidth
            }
        }
        // Five 48 px stars with 8 px gaps give 240 + 32 = 272 px, since only count - 1 gaps lie
        // between stars; the height is itemHeight.
        val width: Int = (itemWidth * count) + itemsMargin * (count - 1)
        setMeasuredDimension(width, itemHeight)
    }
}
