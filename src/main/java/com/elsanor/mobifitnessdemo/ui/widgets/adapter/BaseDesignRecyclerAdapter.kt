/*
 * Base for adapters that inflate item views from a subclass-supplied layout id. Each view can be
 * wrapped in a card and styled with a colour palette. Subclasses implement getLayoutId and call
 * createDesignView from onCreateViewHolder. Binding only hands the position to the holder, which
 * reads its own data.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.ui.utils.withPalette
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

abstract class BaseDesignRecyclerAdapter(val isCardDesign: Boolean = false, val paletteProvider: ColorStyler.PaletteProvider? = null): RecyclerView.Adapter<SimpleRecyclerViewHolder>() {

    override fun onBindViewHolder(viewHolder: SimpleRecyclerViewHolder, position: Int) {
        viewHolder.applyPosition(position)
    }

    open fun getWrapperLayoutId(): Int {
        return R.layout.component_common_card_wrapper
    }

    fun createDesignView(parent: ViewGroup, viewType: Int): View {
        val inflater = LayoutInflater.from(parent.context)
        var result = inflater.inflate(getLayoutId(viewType), parent, false)
        // A layout whose root is already a CardView is used as it is. Any other root is placed
        // inside the wrapper layout, whose root must be a CardView or the cast throws.
        if (isCardDesign && result !is CardView) {
            result = (inflater.inflate(getWrapperLayoutId(), parent, false) as CardView)
                .apply { addView(result) }
        }
        // The palette goes to the outermost view, which is the wrapper card when one was added.
        paletteProvider?.also { result.withPalette(it) }
        return result
    }

    @LayoutRes
    abstract fun getLayoutId(viewType: Int): Int
}
