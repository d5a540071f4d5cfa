/*
 * Shows four counter tiles (subscription days, freeze days, personal workouts, group workouts) and
 * routes taps on them to the presenter, to other screens or to a freeze dialog. onViewCreated
 * finds the tile containers and wraps each in a ViewDataHolder. The holder pulls its figures by id
 * from dataMap and sends clicks back by id. onScreenReady first draws the stored model and then
 * asks the presenter to load; each result comes back through onDataLoaded, which rebuilds dataMap
 * and refreshes every holder, so holders must exist before any data arrives.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.PluralsRes
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.FitnessManiaAccountPreviewPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FitnessManiaAccountPreviewView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FitnessManiaAccountPreviewViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignGroupSchedule
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileServiceDetails
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileServiceFreezings
import com.elsanor.mobifitnessdemo.ui.common.startDesignShopping
import com.elsanor.mobifitnessdemo.ui.dialog.FreezeDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppProgressBar4
import kotlin.math.min

class FitnessManiaAccountPreviewFragment :
    DesignMvpFragment<FitnessManiaAccountPreviewView, FitnessManiaAccountPreviewPresenter>(),
    FitnessManiaAccountPreviewView,
    FreezeDialogFragment.OnFragmentListener{

    /**
     * The defaults (max 1, value 0) draw an empty bar; getViewItemData returns them for any id not
     * in dataMap.
     */
    data class ViewItemDto(
        val title: String = "",
        val max: Number = 1,
        val value: Number = 0,
        val valueLabel: String = "",
        val isEnabled : Boolean = true,
        val customProgressColorEnum : Int? = null
    )

    /**
     * Child views are found inside this holder's own container, so several containers can reuse
     * the same child ids without clashing.
     */
    data class ViewDataHolder(
        val id: String,
        val view: View,
        val titleViewId: Int,
        val progressViewId: Int,
        val valueViewId: Int,
        val labelViewId: Int,
        val emptyLabelViewId: Int = 0,
        val customZeroTitle : String = "",
        private val dataProvider: (String) -> ViewItemDto,
        private val onClickListener: (String) -> Unit
    ) {
        private val titleView: TextView = view.findViewById(titleViewId)
        private val progressView: AppProgressBar4 = view.findViewById(progressViewId)
        private val valueView: TextView = view.findViewById(valueViewId)
        private val labelView: TextView = view.findViewById(labelViewId)
        /**
         * An id of 0 means the tile has no empty-state label; the null-safe calls in update then
         * skip it.
         */
        private val emptyLabelView = if (emptyLabelViewId != 0) view.findViewById<TextView>(emptyLabelViewId) else null

        init {
            // The listener receives the holder's id, so one shared handler can tell the tiles
            // apart.
            view.setOnClickListener { onClickListener(id) }
        }

        fun update() {
            val data = dataProvider(id)

            // A max of zero or less gives 0 instead of dividing by it, and the ratio is capped at
            // 1. For example, value 12 and max 30 give 0.4, which is 40 when progressView.max is
            // 100; value 40 and max 30 give a full bar.
            val progress = if (data.max.toFloat() <= 0f) 0F
            else min(1f, data.value.toFloat() / data.max.toFloat())
            progressView.progress = (progressView.max * progress).toInt()
            titleView.text = data.title
            view.isEnabled = data.isEnabled
            // The empty state needs both a non-positive max and a non-blank customZeroTitle, so
            // only the two workout tiles can enter it. Value and label become INVISIBLE so they
            // keep their space, while the empty label switches between VISIBLE and GONE.
            val showEmptyState = data.max.toFloat() <= 0f && customZeroTitle.isNotBlank()
            valueView.visibility = if (showEmptyState) View.INVISIBLE else View.VISIBLE
            valueView.text = data.value.toString()
            labelView.visibility = if (showEmptyState) View.INVISIBLE else View.VISIBLE
            labelView.text = data.valueLabel

            emptyLabelView?.visibility = if (showEmptyState) View.VISIBLE else View.GONE
            emptyLabelView?.text = customZeroTitle

            // With a null enum the bar's tint is left as it was.
            data.customProgressColorEnum?.let {
                progressView.setProgressTintEnum(it)
            }
        }
    }


    companion object{
        private const val ITEM_ID_SUBSCRIPTION = "subscription"
        private const val ITEM_ID_FREEZING = "freezing"
        private const val ITEM_ID_PERSONAL_WORKOUT = "personal_workout"
        private const val ITEM_ID_GROUP_WORKOUT = "group_workout"

        /**
         * putAll copies the extra bundle over the base arguments, so any key that appears in both
         * takes the extra bundle's value.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null) : FitnessManiaAccountPreviewFragment {
            val fragment = FitnessManiaAccountPreviewFragment()
            val argBundle = DesignFragment.getArgBundle(screenName)
            bundle?.let { argBundle.putAll(bundle) }
            fragment.arguments = argBundle
            return fragment
        }
    }

    private lateinit var fitnessmaniaStartAccountMembershipContainer : View
    private lateinit var fitnessmaniaStartAccountFreezingContainer: View
    private lateinit var fitnessmaniaStartAccountPersonalTrainingContainer : View
    private lateinit var fitnessmaniaStartAccountGroupWorkoutContainer: View
    private lateinit var holders : List<ViewDataHolder>
    /**
     * Stays empty until the first onDataLoaded, so holders show ViewItemDto defaults until then.
     */
    private var dataMap: Map<String, ViewItemDto> = emptyMap()
    /**
     * Kept so navigateToFreeze and openServiceFreeze can read the latest service and freeze
     * fields.
     */
    private var model = FitnessManiaAccountPreviewViewModel.EMPTY
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fitnessmaniaStartAccountMembershipContainer= view.findViewById(R.id.fitnessmaniaStartAccountMembershipContainer)
        fitnessmaniaStartAccountFreezingContainer= view.findViewById(R.id.fitnessmaniaStartAccountFreezingContainer)
        fitnessmaniaStartAccountPersonalTrainingContainer = view.findViewById(R.id.fitnessmaniaStartAccountPersonalTrainingContainer)
        fitnessmaniaStartAccountGroupWorkoutContainer = view.findViewById(R.id.fitnessmaniaStartAccountGroupWorkoutContainer)
        // initHolders reads the four containers, so it has to run after they are assigned.
        initHolders()
    }

    override fun getComponentName() = "fitnessmania_account_startscreen"

    /**
     * The variant is ignored; every variant uses the same canvas layout.
     */
    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_fitnessmania_startscreen_account_canvas

    /**
     * The variant is ignored here too.
     */
    override fun getCardsLayoutId(variant: String): Int = R.layout.component_fitnessmania_startscreen_account_cards

    private fun initHolders(){
        holders = listOf(
            ViewDataHolder(
                id = ITEM_ID_SUBSCRIPTION,
                view = fitnessmaniaStartAccountMembershipContainer,
                titleViewId = R.id.fitnessmaniaStartAccountCircleCounterTitleView,
                progressViewId = R.id.fitnessmaniaStartAccountCircleCounterProgressView,
                valueViewId = R.id.fitnessmaniaStartAccountCircleCounterValueView,
                labelViewId = R.id.fitnessmaniaStartAccountCircleCounterLabelView,
                dataProvider = ::getViewItemData,
                onClickListener = ::onViewDataClicked
            ),
            ViewDataHolder(
                id = ITEM_ID_FREEZING,
                view = fitnessmaniaStartAccountFreezingContainer,
                titleViewId = R.id.fitnessmaniaStartAccountCircleCounterTitleView,
                progressViewId = R.id.fitnessmaniaStartAccountCircleCounterProgressView,
                valueViewId = R.id.fitnessmaniaStartAccountCircleCounterValueView,
                labelViewId = R.id.fitnessmaniaStartAccountCircleCounterLabelView,
                dataProvider = ::getViewItemData,
                onClickListener = ::onViewDataClicked
            ),
            ViewDataHolder(
                id = ITEM_ID_PERSONAL_WORKOUT,
                view = fitnessmaniaStartAccountPersonalTrainingContainer,
                titleViewId = R.id.fitnessmaniaStartAccountRectCounterTitleView,
                progressViewId = R.id.fitnessmaniaStartAccountRectCounterProgressView,
                valueViewId = R.id.fitnessmaniaStartAccountRectCounterValueView,
                labelViewId = R.id.fitnessmaniaStartAccountRectCounterLabelView,
                emptyLabelViewId = R.id.fitnessmaniaStartAccountRectEmptyLabelView,
                customZeroTitle =
                    getString(R.string.no_classes),
                dataProvider = ::getViewItemData,
                onClickListener = ::onViewDataClicked
            ),
            ViewDataHolder(
                id = ITEM_ID_GROUP_WORKOUT,
                view = fitnessmaniaStartAccountGroupWorkoutContainer,
                titleViewId = R.id.fitnessmaniaStartAccountRectCounterTitleView,
                progressViewId = R.id.fitnessmaniaStartAccountRectCounterProgressView,
                valueViewId = R.id.fitnessmaniaStartAccountRectCounterValueView,
                labelViewId = R.id.fitnessmaniaStartAccountRectCounterLabelView,
                emptyLabelViewId = R.id.fitnessmaniaStartAccountRectEmptyLabelView,
                customZeroTitle =
                    getString(R.string.no_classes),
                dataProvider = ::getViewItemData,
                onClickListener = ::onViewDataClicked
            )
        )

        // withPalette is applied to each container when it is created and again after each update
        // in onDataLoaded.
        holders.forEach {
            it.view.withPalette()
        }

    }

    /**
     * Unknown or not-yet-loaded ids fall back to an all-default item instead of null.
     */
    private fun getViewItemData(id: String) = dataMap[id] ?: ViewItemDto()

    private fun onViewDataClicked(id: String) {
        // There is no else branch, so an id outside the four constants does nothing.
        when(id){
            ITEM_ID_SUBSCRIPTION -> {
                presenter.selectMainService()
            }

            ITEM_ID_FREEZING -> {
                navigateToFreeze()
            }

            ITEM_ID_PERSONAL_WORKOUT -> {
                presenter.selectPersonalService()
            }

            ITEM_ID_GROUP_WORKOUT -> {
                // Group workouts open the schedule directly with default arguments, without going
                // through the presenter.
                activity?.startDesignGroupSchedule(
                    scheduleArgs = GroupScheduleArgsDto()
                )
            }
        }
    }

    override fun navigateToServiceDetails(paramId: String) {
        activity?.startDesignProfileServiceDetails(paramId)
    }

    override fun navigateToShopping(paramId: String) {
        activity?.startDesignShopping(paramId)
    }

    private fun navigateToFreeze() {
        // A blank serviceId stops here. Otherwise future freezing wins over an immediate freeze,
        // and when neither is allowed nothing happens. These are the same conditions that enable
        // the freezing tile.
        if(model.serviceId.isBlank()) return
        if (model.isFutureFreezeAllowed) {
            presenter.selectFrosts()
        }else if (model.isFreezeAllowed) {
            openServiceFreeze()
        }
    }

    override fun navigateToFutureServiceFrosts(paramId: String) {
        activity?.startDesignProfileServiceFreezings(paramId)
    }

    private fun openServiceFreeze(){
        // The dialog is shown on childFragmentManager under the class's simple name as its tag,
        // using the current model's service id and freeze day counts.
        FreezeDialogFragment.newInstance(model.serviceId, "", model.freezeMinDays, model.freezeDaysLeft).show(childFragmentManager, FreezeDialogFragment::class.java.simpleName)
    }

    /**
     * The success flag is ignored; data is reloaded whether or not the freeze succeeded.
     */
    override fun onFreezeFinishedWithResult(success: Boolean) = presenter.loadData()


    override fun onScreenReady() {
        super.onScreenReady()
        // Draws the stored model right away (EMPTY on first show), and then requests fresh data,
        // which returns through onDataLoaded.
        onDataLoaded(model)
        presenter.loadData()
    }

    override fun onDataLoaded(data: FitnessManiaAccountPreviewViewModel) {
        // The whole fragment view is hidden when the loaded model reports isEmpty.
        view?.visibility =  if(!data.isEmpty) View.VISIBLE else View.GONE
        this.model = data
        // dataMap has to be rebuilt before the holders update, because update reads it through
        // getViewItemData. Only the two service tiles set isEnabled; the workout tiles keep the
        // default true.
        dataMap = mapOf(
            ITEM_ID_SUBSCRIPTION to ViewItemDto(
                title = getString(R.string.subscription_label),
                max = data.activeDaysTotal,
                value = data.activeDaysLeft,
                valueLabel = getLabel(R.plurals.days, data.activeDaysLeft),
                isEnabled = data.serviceId.isNotBlank()
            ),
            ITEM_ID_FREEZING to ViewItemDto(
                title = getString(R.string.freezing_label),
                max = data.freezeDaysTotal,
                value = data.freezeDaysLeft,
                valueLabel = getLabel(R.plurals.days, data.freezeDaysLeft),
                isEnabled = data.serviceId.isNotBlank() && (data.isFreezeAllowed || data.isFutureFreezeAllowed)
            ),
            ITEM_ID_PERSONAL_WORKOUT to ViewItemDto(
                title = getString(R.string.personal_classes),
                max = data.personalWorkoutsTotal,
                value = data.personalWorkoutsLeft,
                valueLabel = getLabel(R.plurals.classes, data.personalWorkoutsLeft),
                customProgressColorEnum = getValueTintEnum(data.personalWorkoutsLeft, data.personalWorkoutsTotal)
            ),
            ITEM_ID_GROUP_WORKOUT to ViewItemDto(
                title = getString(R.string.group_classes),
                max = data.groupWorkoutsTotal,
                value = data.groupWorkoutsLeft,
                valueLabel = getLabel(R.plurals.classes, data.groupWorkoutsLeft),
                customProgressColorEnum = getValueTintEnum(data.groupWorkoutsLeft, data.groupWorkoutsTotal)
            )
        )

        // Every holder rereads its entry, and the palette is applied again after the new values
        // are set.
        holders.forEach {
            it.update()
            it.view.withPalette()
        }
    }

    // Plural label with the number itself removed
    private fun getLabel(@PluralsRes pluralResId: Int, value: Int) = spellingResHelper
        .getQuantityString(pluralResId, value, value)
        .filter { !it.isDigit() }
        .trim()

    /**
     * Returns 10 when value is at most 20% of max and 15 otherwise. For example, 2 of 10 gives 0.2
     * and so 10, while 3 of 10 gives 15. A max of 0 makes the ratio infinite or NaN, and both fail
     * the comparison, so the result is 15.
     */
    private fun getValueTintEnum(value : Int, max : Int) : Int{
        val percentage = value.toFloat() / max
        return if(percentage <= 0.2f) 10
        else 15
    }

}
