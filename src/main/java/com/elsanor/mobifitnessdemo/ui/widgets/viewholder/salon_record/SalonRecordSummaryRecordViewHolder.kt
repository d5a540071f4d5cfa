/*
 * Binds one booking from recordProvider each time applyPosition runs. The click listeners are set
 * once in init and read dataPosition and isEditable when tapped, not when they are set, so a
 * recycled holder acts on whatever it currently shows. The services list is rebuilt on every bind,
 * and the staff photo is loaded through Glide.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

/**
 * One booking of a salon visit: the staff member, the time, the services and the price.
 * An editable booking opens the staff, time and service pickers on a tap.
 */
class SalonRecordSummaryRecordViewHolder(
    view: View,
    private val spellingResHelper: SpellingResHelper,
    private val staffIconPlaceholder: Drawable?,
    private val dateTimePattern: String,
    private val withoutInstructorAllowed: Boolean,
    private val priceFormat: (priceMin: Float?, priceMax: Float?) -> String,
    onRecordClicked: ((position: Int) -> Unit)?,
    private val serviceViewCreator: (parent: ViewGroup, position: Int) -> View,
    private val recordProvider: (position: Int) -> SalonRecordViewModel.RecordSummary?,
    onStaffClicked: (position: Int) -> Unit,
    onStaffPhotoClicked: (position: Int) -> Unit,
    onTimeClicked: (position: Int) -> Unit,
    onTimeValueClicked: (position: Int) -> Unit,
    onServiceListClicked: (position: Int) -> Unit,
    onRemoveClicked: (position: Int) -> Unit,
    onServicesClicked: (position: Int) -> Unit
) : SimpleRecyclerViewHolder(view) {

    /**
     * Looked up once when the holder is created and reused for every booking it binds.
     */
    private val titleView: TextView = view.findViewById(R.id.salonRecordSummaryRecordTitleView)
    private val removeButton: View = view.findViewById(R.id.salonRecordSummaryRecordRemoveButton)
    private val staffLayout: View = view.findViewById(R.id.salonRecordSummaryRecordStaffLayout)
    private val staffPhotoView: ImageView = view.findViewById(R.id.salonRecordSummaryRecordStaffPhotoView)
    private val staffLabelView: TextView = view.findViewById(R.id.salonRecordSummaryRecordStaffLabelView)
    private val staffNameView: TextView = view.findViewById(R.id.salonRecordSummaryRecordStaffNameView)
    private val timeLayout: View = view.findViewById(R.id.salonRecordSummaryRecordTimeLayout)
    private val timeLabelView: TextView = view.findViewById(R.id.salonRecordSummaryRecordTimeLabelView)
    private val timeView: TextView = view.findViewById(R.id.salonRecordSummaryRecordTimeView)
    private val servicesLayout: View = view.findViewById(R.id.salonRecordSummaryRecordServicesLayout)
    private val servicesLabelView: TextView = view.findViewById(R.id.salonRecordSummaryRecordServicesLabelView)
    private val servicesContainer: ViewGroup = view.findViewById(R.id.salonRecordSummaryRecordServicesContainer)
    private val priceView: TextView = view.findViewById(R.id.salonRecordSummaryRecordPriceView)

    /**
     * Copied from each bound record; the edit listeners ignore taps while it is false, so a
     * booking that cannot be edited leaves its pickers inert.
     */
    private var isEditable = false

    init {
        // The row listener is set only when one is given; unlike the edit listeners it fires
        // whether or not the booking is editable.
        onRecordClicked?.let { listener -> itemView.setOnClickListener { listener(dataPosition) } }
        staffLayout.onEditableClick(onStaffClicked)
        staffPhotoView.onEditableClick(onStaffPhotoClicked)
        timeLayout.onEditableClick(onTimeClicked)
        timeView.onEditableClick(onTimeValueClicked)
        servicesContainer.onEditableClick(onServiceListClicked)
        servicesLayout.onEditableClick(onServicesClicked)
        // Removal is not gated by isEditable; applyPosition hides the button when the booking is
        // not deletable.
        removeButton.setOnClickListener { onRemoveClicked(dataPosition) }
    }

    /**
     * Wraps a listener so that it fires only for an editable booking and skips negative positions.
     */
    private fun View.onEditableClick(listener: (Int) -> Unit) {
        setOnClickListener { if (isEditable && dataPosition >= 0) listener(dataPosition) }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        // With no booking for the position, super.applyPosition has already run, but the views and
        // isEditable keep what the previous bind set.
        val record = recordProvider(position) ?: return
        isEditable = record.isEditable

        // Numbers the bookings from one: position 0 gives "Запись 1".
        titleView.text = "Запись ${position + 1}"
        removeButton.visibility = if (record.isDeletable) View.VISIBLE else View.GONE

        staffLabelView.text = spellingResHelper.getString(R.string.salon_staff)
        // Without a chosen staff member the text depends on withoutInstructorAllowed: the
        // any-trainer text when that is allowed, otherwise the prompt to select staff.
        staffNameView.text = record.staff?.name ?: spellingResHelper.getString(
            if (withoutInstructorAllowed) R.string.any_trainer else R.string.salon_select_staff_activity_title
        )
        val photoUrl = record.staff?.imageUrl.orEmpty()
        // The Glide request is cleared before the placeholder is set, so a load still running for
        // a recycled row cannot overwrite it later.
        if (photoUrl.isBlank()) {
            Glide.with(staffPhotoView).clear(staffPhotoView)
            staffPhotoView.setImageDrawable(staffIconPlaceholder)
        } else {
            // The photo is cropped to a circle, and the placeholder shows while it loads.
            Glide.with(staffPhotoView)
                .load(photoUrl)
                .apply(RequestOptions.circleCropTransform().placeholder(staffIconPlaceholder))
                .into(staffPhotoView)
        }

        timeLabelView.text = spellingResHelper.getString(R.string.screen_rent_selection_slots_title)
        // The slot's date time is formatted with dateTimePattern; with no slot or no date time,
        // the select-time prompt is shown.
        timeView.text = record.slot?.dateTime?.toString(dateTimePattern)
            ?: spellingResHelper.getString(R.string.select_time)

        servicesLabelView.text = spellingResHelper.getString(R.string.service)
        applyServices(record.services, position)

        val duration = record.duration
        // The price is built from the duration's minimum and maximum prices; with no duration,
        // null is passed on.
        priceView.setTextOrHide(duration?.let { priceFormat(it.priceMin, it.priceMax) })
    }

    private fun applyServices(services: List<SalonRecordViewModel.ServiceSummary>, position: Int) {
        // The old rows are removed first because the container is reused by every booking this
        // holder binds.
        servicesContainer.removeAllViews()
        // An empty list shows one row with the select-service prompt instead.
        if (services.isEmpty()) {
            servicesContainer.addView(createServiceView(spellingResHelper.getString(R.string.select_personal_service), position))
            return
        }
        services.forEach { servicesContainer.addView(createServiceView(it.name, position)) }
    }

    /**
     * Each row is made by serviceViewCreator for this booking's position, gets its title and has
     * its price view hidden; either lookup is skipped when the row's layout lacks that id.
     */
    private fun createServiceView(title: String, position: Int): View =
        serviceViewCreator(servicesContainer, position).also {
            it.findViewById<TextView>(R.id.salonRecordSummaryServiceTitleView)?.text = title
            it.findViewById<View>(R.id.salonRecordSummaryServicePriceView)?.visibility = View.GONE
        }
}
