/*
 * Spaces out RecyclerView rows whose adapter is a CardAwareProvider, using the Corners given for
 * each position. Side padding is added only in card mode. Rows that open a group (ONLY_TOP,
 * ALL_CORNERS) get outer top padding, rows that close one (ONLY_BOTTOM, ALL_CORNERS) get outer
 * bottom padding, and every other row gets separatorHeight below it. In non-card mode, onDraw
 * paints those gaps with separatorColor.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider.Corners
import kotlin.math.roundToInt

class CardAwareItemDecorator(
    private val isCard: Boolean,
    private val padding: Int? = 0,
    private val verticalPadding: Int? = null,
    private val horizontalPadding: Int? = null,
    private val listTopPadding: Int? = null,
    private val listBottomPadding: Int? = null,
    private val separatorColor: Int? = null,
    private val separatorHeight: Int = 1
) : RecyclerView.ItemDecoration() {

    private val bounds = Rect()
    private val separatorDrawable: ColorDrawable?

    // Sets up the drawable
    init {
        // A null color still yields an empty ColorDrawable, so the field is never null here.
        separatorDrawable = separatorColor?.let { ColorDrawable(separatorColor) } ?: ColorDrawable()
    }

    /**
     * A per-axis value wins over padding; padding is itself nullable and falls back to 0.
     */
    private val leftPadding: Int
        get() = horizontalPadding ?: padding ?: 0

    private val rightPadding: Int
        get() = horizontalPadding ?: padding ?: 0

    private val topPadding: Int
        get() = verticalPadding ?: padding ?: 0

    private val bottomPadding: Int
        get() = verticalPadding ?: padding ?: 0


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Adapters that are not both a CardAwareProvider and a RecyclerView.Adapter get no offsets
        // at all.
        val provider = (parent.adapter as? CardAwareProvider) ?: return
        val adapter = (provider as? RecyclerView.Adapter<*>) ?: return
        outRect.left = if (isCard) leftPadding else 0
        outRect.right = if (isCard) rightPadding else 0
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val corners = provider.getCornersByPosition(childAdapterPosition)
        outRect.top = getTopPadding(childAdapterPosition, corners)
        // The last row is found by comparing with itemCount - 1; with 5 items, only position 4 is
        // last.
        outRect.bottom = getBottomPadding(adapter.itemCount - 1 == childAdapterPosition, corners)
    }

    private fun getTopPadding(
        itemPosition: Int,
        corners: Corners
    ): Int {
        return when (corners) {
            Corners.ONLY_BOTTOM -> 0
            Corners.NO_CORNERS -> 0
            // Example: in a non-card list with listTopPadding=16, position 0 gets 16 above it and
            // later group starts get 0.
            Corners.ONLY_TOP -> if (itemPosition == 0 && listTopPadding != null) listTopPadding else if (isCard) topPadding else 0
            Corners.ALL_CORNERS -> if (itemPosition == 0 && listTopPadding != null) listTopPadding else if (isCard) topPadding else 0
        }
    }

    private fun getBottomPadding(isLast: Boolean, corners: Corners): Int {
        return when (corners) {
            Corners.ONLY_BOTTOM -> if (isLast && listBottomPadding != null) listBottomPadding else if (isCard) bottomPadding else 0
            // Rows that continue a group below keep a gap of separatorHeight, which onDraw fills
            // in non-card mode.
            Corners.NO_CORNERS -> separatorHeight
            Corners.ONLY_TOP -> separatorHeight
            Corners.ALL_CORNERS -> if (isLast && listBottomPadding != null) listBottomPadding else if (isCard) bottomPadding else 0
        }
    }


    override fun onDraw(
        c: Canvas, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(c, parent, state)
        if (parent.layoutManager == null || separatorHeight == 0 || separatorColor == null || isCard) {
            return
        }
        c.save()
        val width = parent.width

        // The child count is reduced by one, so the last attached child gets no line.
        val childCount = parent.childCount - 1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY keeps the line with its row during item animations. The line
            // covers the bottom separatorHeight pixels of the decorated bounds, which is the
            // bottom offset gap.
            val bottom = bounds.bottom + child.translationY.roundToInt()
            val top = bottom - separatorHeight
            separatorDrawable?.setBounds(0, top, width, bottom)
            separatorDrawable?.draw(c)
        }
        c.restore()
    }
}
