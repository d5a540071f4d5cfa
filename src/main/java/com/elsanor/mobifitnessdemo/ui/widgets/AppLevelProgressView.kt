/*
 * Draws a horizontal level bar whose outline is a circle at the left padding edge joined to a
 * thinner strip with a rounded cap at the right padding edge. onSizeChanged builds the outline
 * path and the circle rectangle from the view size. onDraw clips to that path, fills the whole
 * width with the background paint, fills the share progress/max with the progress paint, and
 * writes the text over the circle. Paint colors come from a ColorPalette through applyStyle, keyed
 * by the three tint fields read from XML, and the text, max and progress setters all trigger a
 * redraw.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import kotlin.math.max

class AppLevelProgressView : View, ColorStyler.Styleable {

    /**
     * Bounds are measured with textPaint as it is when text is assigned and are later used for
     * vertical centering, so the text size must be final before text is set.
     */
    var text: CharSequence = ""
        set(value) {
            field = value
            textPaint.getTextBounds(value.toString(), 0, value.length, textBounds)
            invalidate()
        }

    var max = 100
        set(value) {
            field = value
            invalidate()
        }

    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    var bgTintEnum = ColorPalette.NONE
    var progressTintEnum = ColorPalette.BUTTON_BACKGROUND
    var textTintEnum = ColorPalette.BUTTON_TEXT

    private val bgPaint = Paint()
    private val progressPaint = Paint()
    private val textPaint = Paint()
    private var circleRectF = RectF()
    private var textPadding = 0f
    private var clipPath = Path()
    private var textBounds = Rect()

    /**
     * Only the constructors that take attributes call initAttrs, so this one keeps Paint defaults
     * and a zero textPadding.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        var density = resources.displayMetrics.density
        textPadding = 16 * density
        textPaint.apply {
            color = Color.WHITE
            isAntiAlias = true
            style = Paint.Style.FILL
            isFakeBoldText = true
            textSize = 16 * density
            textAlign = Paint.Align.LEFT
        }
        bgPaint.apply {
            color = Color.LTGRAY
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        progressPaint.apply {
            color = Color.LTGRAY
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.AppLevelProgressView)?.apply {
                bgTintEnum = getInt(R.styleable.AppLevelProgressView_bgTint, bgTintEnum)
                progressTintEnum =
                    getInt(R.styleable.AppLevelProgressView_progressTintE, progressTintEnum)
                textTintEnum = getInt(R.styleable.AppLevelProgressView_textTint, textTintEnum)
                textPadding =
                    getDimensionPixelSize(R.styleable.AppLevelProgressView_textPadding, textPadding.toInt()).toFloat()
                // Text size is read before text so that the text setter measures bounds at the
                // final size.
                textPaint.textSize =
                    getDimensionPixelSize(R.styleable.AppLevelProgressView_android_textSize, textPaint.textSize.toInt()).toFloat()
                text = getText(R.styleable.AppLevelProgressView_android_text) ?: text

                progress = getInt(R.styleable.AppLevelProgressView_android_progress, progress)
                max = getInt(R.styleable.AppLevelProgressView_android_max, max)
                recycle()
            }
        }

        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // Each tint key is handed to applyValidColor, whose callback sets the matching paint color
        // before the redraw.
        colorPalette.applyValidColor(bgTintEnum) { bgPaint.color = it }
        colorPalette.applyValidColor(progressTintEnum) { progressPaint.color = it }
        colorPalette.applyValidColor(textTintEnum) { textPaint.color = it }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        circleRectF = createCircleRect(w.toFloat(), h.toFloat())
        clipPath = createClipPath(w.toFloat(), h.toFloat())
    }

    /**
     * availableWidth holds the vertical space (height minus top and bottom padding), and
     * availableHeight holds the horizontal space. The circle's diameter is the smaller of the two;
     * the circle touches the left padding and is centered vertically. For example, a 400x100 view
     * without padding gives the rect (0, 0, 100, 100).
     */
    private fun createCircleRect(width: Float, height: Float): RectF {
        val left = paddingLeft.toFloat()
        val availableWidth = height - paddingTop.plus(paddingBottom)
        val availableHeight = width - paddingLeft.plus(paddingRight)
        val centerPoint = paddingTop + availableWidth * 0.5f
        val sizeCircle = Math.min(availableWidth, availableHeight) * 0.5f
        return RectF().apply {
            top = centerPoint - sizeCircle
            bottom = centerPoint + sizeCircle
            this.left = left
            right = left + sizeCircle.times(2)
        }
    }

    // Circle on the left joined to a small rounded cap at the right edge; plain circle if there is no room
    private fun createClipPath(width: Float, height: Float): Path {
        val paddingCoef = 0.28f
        val left = paddingLeft.toFloat()
        val availableWidth = height - paddingTop.plus(paddingBottom)
        val availableHeight = width - paddingLeft.plus(paddingRight)
        val sizeCircle = Math.min(availableWidth, availableHeight) * 0.5f
        val centerPoint = paddingTop + availableWidth * 0.5f
        val paddingRadius = sizeCircle * paddingCoef
        val circleRect = RectF().apply {
            top = centerPoint - sizeCircle
            bottom = centerPoint + sizeCircle
            this.left = left
            right = left + sizeCircle.plus(sizeCircle)
        }
        val arcRadius = paddingRadius
        val width2 = width - paddingRight

        // If the right padding edge does not reach past the circle, there is no room for the
        // strip, so the outline is the circle alone.
        return if (width2 <= circleRect.right) {
            Path().apply {
                addOval(circleRect, Path.Direction.CW)
            }
        } else {
            // This is asin(paddingCoef) in degrees, about 16.3. At that angle from the horizontal,
            // the circle's edge lies exactly paddingRadius above and below the center, where the
            // strip's edges meet it.
            val angle = (Math.asin(paddingCoef.toDouble())).toFloat() * 180 / Math.PI.toFloat()
            val point = PointF().apply {
                x = left + availableHeight - paddingRadius
                y = centerPoint - paddingRadius
            }
            val arcRect = RectF().apply {
                this.left = point.x - arcRadius
                top = point.y
                right = point.x + arcRadius
                bottom = point.y + arcRadius * 2
            }
            return Path().apply {
                // Example: a 400x100 view with no padding gives radius 50 and paddingRadius 14.
                // The arc runs clockwise from (98, 64) round to (98, 36), the line goes to (386,
                // 36), the half-circle cap turns down to (386, 64), and close returns to the arc
                // start, giving a 28 px strip.
                addArc(circleRect, angle.toFloat(), (360f - 2f * angle))
                lineTo(point.x, point.y)
                arcTo(arcRect, -90f, 180f)
                close()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val availableHeight = width - paddingLeft.plus(paddingRight)

        val percent = (max(0f, progress.toFloat() / max))

        canvas.apply {
            save()
            clipPath(clipPath)
            drawRect(left, 0f, availableHeight + left, height.toFloat(), bgPaint)
            // The fill's right edge is percent times (left + content width), measured from x 0.
            // With 10 px side padding on a 300 px view, 50% ends at 145 while the background ends
            // at 290.
            drawRect(left, 0f, percent * (availableHeight + left), height.toFloat(), progressPaint)
            if (!text.isBlank())
                // The baseline is placed so the measured text bounds are centered on the circle's
                // center; bounds from -12 to 0 put the baseline 6 px below the center.
                drawText(
                    text,
                    0,
                    text.length,
                    circleRectF.left + textPadding,
                    circleRectF.centerY() - textBounds.centerY(),
                    textPaint
                )

            restore()
        }
    }
}
