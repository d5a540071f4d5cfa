/*
 * Shows a trainer's name and photo in a course detail card. The card's color palette is read once
 * when the holder is created. On each bind, that palette's icon color tints a generic person
 * drawable. Glide loads the trainer's photo into the ImageView and uses the tinted drawable while
 * loading and if loading fails.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.ui.widgets.DrawableProcessor
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class CourseDetailsTrainerViewHolder(
    view: View,
    override val cardAwareProvider: CardAwareProvider?
) : SimpleRecyclerViewHolder(view), CardAwareObserver {


    private val photo: ImageView = view.findViewById(R.id.photo)
    private val name: TextView = view.findViewById(R.id.name)
    /**
     * Read once per holder, so a palette change on the view after construction is not picked up by
     * later binds.
     */
    private val palette: ColorPalette = ColorStyler.getPalette(view)
    override fun applyData(itemType: Int, data: Any?) {
        super.applyData(itemType, data)

        // The tinted fallback is built on every bind, before the type check. It is therefore
        // created even when the data is not a Trainer.
        val drawable = DrawableProcessor(itemView.context).getDrawableWithTint(
            R.drawable.ic_human_photo_outline_black_40dp, palette.icon
        )
        val trainer = data as? Trainer ?: return

        setTextOrHide(name, trainer.name)
        // Starting a new Glide request into the same ImageView replaces any earlier request for
        // it. A recycled holder therefore does not show a previous trainer's photo arriving late.
        GlideApp.with(photo)
            .load(trainer.photoUrl)
            .optionalCircleCrop()
            .placeholder(drawable)
            .error(drawable)
            .into(photo)
    }
}
