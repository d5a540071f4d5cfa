/*
 * Shows a form for rating a visit, sends star, NPS and comment input to the presenter, and redraws
 * itself from each view model the presenter returns. onViewCreated binds the views and listeners.
 * onScreenReady then asks the presenter to load data, and the presenter answers through
 * onDataLoaded, finishWithSuccess or finishWithCanceled. The model field holds the latest data the
 * presenter delivered.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.EventRatingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.EventRatingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.EventRatingViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppRateNpsView
import com.elsanor.mobifitnessdemo.ui.widgets.AppStarsView
import org.joda.time.DateTime

class VisitRatingFragment : DesignMvpFragment<EventRatingView, EventRatingPresenter>(), EventRatingView {
    override fun getComponentName() = "rate_visit"

    /**
     * The variant argument is ignored, so every variant gets the same canvas layout, and the same
     * holds for the cards layout below.
     */
    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_rate_visit_canvas

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_rate_visit_cards

    private lateinit var rateVisitSendButton: AppMaterialButton
    private lateinit var rateVisitStarsField: AppStarsView
    private lateinit var rateVisitNpsField: AppRateNpsView
    private lateinit var rateVisitCommentField: EditText
    private lateinit var rateVisitTitleView: TextView
    private lateinit var rateVisitEventNameView: TextView
    private lateinit var rateVisitAssistantNameView: TextView
    private lateinit var rateVisitDateView: TextView
    private lateinit var rateVisitLowestMarkView: TextView
    private lateinit var rateVisitHighestMarkView: TextView
    /**
     * Starts as EMPTY and is replaced every time onDataLoaded runs.
     */
    private var model = EventRatingViewModel.EMPTY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the home/up item would not reach onOptionsItemSelected and postpone would
        // never be called.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rateVisitSendButton = view.findViewById(R.id.rateVisitSendButton)
        rateVisitStarsField = view.findViewById(R.id.rateVisitStarsField)
        rateVisitNpsField = view.findViewById(R.id.rateVisitNpsField)
        rateVisitCommentField = view.findViewById(R.id.rateVisitCommentField)
        rateVisitTitleView = view.findViewById(R.id.rateVisitTitleView)
        rateVisitEventNameView = view.findViewById(R.id.rateVisitEventNameView)
        rateVisitAssistantNameView = view.findViewById(R.id.rateVisitAssistantNameView)
        rateVisitDateView = view.findViewById(R.id.rateVisitDateView)
        rateVisitLowestMarkView = view.findViewById(R.id.rateVisitLowestMarkView)
        rateVisitHighestMarkView = view.findViewById(R.id.rateVisitHighestMarkView)

        rateVisitSendButton.setOnClickListener {
            presenter.confirm()
        }

        // Both widgets feed the same setRating call, and onDataLoaded shows at most one of them.
        rateVisitStarsField.setListener { rateCount -> presenter.setRating(rateCount) }
        rateVisitNpsField.setListener { rateCount -> presenter.setRating(rateCount) }

        rateVisitCommentField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is sent as an empty string, so the presenter never gets a null
                // comment.
                presenter.setComment(s?.toString() ?: "")
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow postpones the rating instead of closing the screen directly, and returning
        // true consumes the event.
        return if (item.itemId == android.R.id.home) {
            presenter.postpone()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Loading starts here rather than in onViewCreated, so the lateinit views are already
        // bound when onDataLoaded writes to them.
        presenter.loadData()
    }

    override fun onDataLoaded(data: EventRatingViewModel) {
        this.model = data
        rateVisitTitleView.text = spellingResHelper.getString(R.string.event_rating_message_rate_is_required)
        rateVisitEventNameView.text = data.title
        rateVisitAssistantNameView.text = data.assistant
        rateVisitDateView.text = getDateTitle(data.startDate)

        // A type of "5star" shows the stars widget and "nps" shows the NPS widget. Any other type
        // hides both. A hidden widget stops waiting for clicks and gets rate -1 instead of the
        // model's rating.
        val isStarsSystem = data.ratingSystem.type == "5star"
        rateVisitStarsField.visibility = if (isStarsSystem) View.VISIBLE else View.GONE
        rateVisitStarsField.isWaitingClick = isStarsSystem
        rateVisitStarsField.setRate(if (isStarsSystem) data.rating else -1)

        val isNpsSystem = data.ratingSystem.type == "nps"
        rateVisitNpsField.visibility = if (isNpsSystem) View.VISIBLE else View.GONE
        rateVisitNpsField.isWaitingClick = isNpsSystem
        rateVisitNpsField.setRate(if (isNpsSystem) data.rating else -1)

        rateVisitLowestMarkView.text = data.ratingSystem.lowestDesc
        rateVisitHighestMarkView.text = data.ratingSystem.highestDesc

        // Visibility and enabled state are separate. The button appears only when the rating
        // system is enabled and no load is running, and it is greyed out until isConfirmEnabled
        // allows confirming.
        rateVisitSendButton.visibility = if (data.ratingSystem.isEnabled() && !data.isLoading) View.VISIBLE else View.GONE
        rateVisitSendButton.isEnabled = data.isConfirmEnabled()
        // setText would fire the watcher above, which calls setComment again and moves the cursor.
        // Skipping equal text avoids both while the user types.
        if (data.comment != commentFieldText) {
            rateVisitCommentField.setText(data.comment)
        }
    }

    /**
     * Null editor text is read as "", to match how the watcher reports it.
     */
    private val commentFieldText: String
        get() = rateVisitCommentField.text?.toString() ?: ""

    // A zero timestamp means the date is unknown
    private fun getDateTitle(date: DateTime): String {
        // Other timestamps are formatted with the pattern stored in the
        // personal_training_date_time_format string resource.
        return if(date.millis == 0L) ""
        else date.toString(getString(R.string.personal_training_date_time_format))
    }

    /**
     * Shows the thanks message, then returns RESULT_OK to the caller and closes the host activity.
     * This does nothing when the fragment has no activity.
     */
    override fun finishWithSuccess() {
        showSnackbar(R.string.message_thanks_for_rating)
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Same as finishWithSuccess, but with no message and with RESULT_CANCELED as the result.
     */
    override fun finishWithCanceled() {
        activity?.apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    companion object {
        /**
         * The screen name reaches the fragment only through the argument bundle built by
         * DesignFragment.getArgBundle.
         */
        fun newInstance(screenName: String) = VisitRatingFragment().apply {
            arguments = DesignFragment.getArgBundle(screenName)
        }
    }

}
