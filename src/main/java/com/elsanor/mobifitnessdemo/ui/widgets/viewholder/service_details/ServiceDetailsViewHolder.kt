/*
 * Binds one service-details card from a single ServiceDetailsViewModel that dataProvider returns,
 * without using the adapter position to look up data. applyPosition fills five blocks in turn:
 * title, active period, freeze, activate and guest visits. updateViewsVisibility then runs last,
 * because it reads the visibility that the earlier blocks have just set. The six click handlers
 * are attached once, at construction. Each bind must reset everything it might otherwise leave
 * behind, since a recycled holder keeps the previous card's view state.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.service_details

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ServiceDetailsViewModel
import com.elsanor.mobifitnessdemo.ui.utils.ActiveServiceHelper
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.Utils
import org.joda.time.DateTime

/**
 * positiveColor and negativeColor are colour ints applied directly to the status text, and
 * datePattern is the Joda pattern used for every date shown on the card.
 */
class ServiceDetailsViewHolder(
        view: View,
        private val dataProvider: () -> ServiceDetailsViewModel,
        private val positiveColor: Int,
        private val negativeColor: Int,
        private val datePattern: String,
        prolongHandler: () -> Unit,
        freezesShowHandler: () -> Unit,
        freezeHandler: () -> Unit,
        defreezeHandler: () -> Unit,
        activateHandler: () -> Unit,
        guestVisitsClickHandler: () -> Unit
) : SimpleRecyclerViewHolder(view) {

    // title block
    private val titleContainer: View = view.findViewById(R.id.profileServiceDetailsTitleContainer)
    private val iconView: View = view.findViewById(R.id.profileServiceDetailsFreezeIconView)
    private val titleView: TextView = view.findViewById(R.id.profileServiceDetailsTitleView)
    private val priceTypeView: TextView = view.findViewById(R.id.profileServiceDetailsPriceTypeView)
    private val statusView: TextView = view.findViewById(R.id.profileServiceDetailsStatusView)

    // active period block
    private val activePeriodContainer: ViewGroup = view.findViewById(R.id.profileServiceDetailsActivePeriodContainer)
    private val activePeriodView: TextView = view.findViewById(R.id.profileServiceDetailsActivePeriodView)
    private val expiresView: TextView = view.findViewById(R.id.profileServiceDetailsExpiresView)
    private val prolongButton: TextView = view.findViewById(R.id.profileServiceDetailsProlongButton)

    // freeze block
    private val freezeContainer: View = view.findViewById(R.id.profileServiceDetailsFreezeContainer)
    private val freezeTitleView: TextView = view.findViewById(R.id.profileServiceDetailsFreezeTitleView)
    private val freezeValueView: TextView = view.findViewById(R.id.profileServiceDetailsFreezeValueView)
    private val freezesShowButton: TextView = view.findViewById(R.id.profileServiceDetailsShowFreezesButton)
    private val freezeButton: TextView = view.findViewById(R.id.profileServiceDetailsFreezeButton)
    private val defreezeButton: TextView = view.findViewById(R.id.profileServiceDetailsDefreezeButton)

    // activate block
    private val activateButton: TextView = view.findViewById(R.id.profileServiceDetailsActivateButton)

    private val guestVisitsContainer: View = view.findViewById(R.id.profileServiceDetailsGuestVisitsContainer)
    private val guestVisitsButton: TextView = view.findViewById(R.id.profileServiceDetailsGuestVisitsButton)

    /**
     * Shown only when model.recurrent is true.
     */
    private val recurrent: View = view.findViewById(R.id.profileServiceDetailsRecurrentContainer)

    /**
     * The listeners call the lambdas with no arguments, so each handler must already know which
     * service it acts on.
     */
    init {
        prolongButton.setOnClickListener { prolongHandler() }
        freezesShowButton.setOnClickListener { freezesShowHandler() }
        freezeButton.setOnClickListener { freezeHandler() }
        defreezeButton.setOnClickListener { defreezeHandler() }
        activateButton.setOnClickListener { activateHandler() }
        guestVisitsButton.setOnClickListener { guestVisitsClickHandler() }
    }

    /**
     * The order matters: updateViewsVisibility reads the visibility of views set by
     * applyFreezeBlock and applyActivate, so it must come after both.
     */
    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val model: ServiceDetailsViewModel = dataProvider.invoke()
        applyTitleBlock(model)
        applyActivePeriodBlock(model)
        applyFreezeBlock(model)
        applyActivate(model)
        applyGuestVisit(model)
        updateViewsVisibility()
    }

    private fun applyTitleBlock(model: ServiceDetailsViewModel) {
        titleView.setTextOrHide(model.title)
        priceTypeView.setTextOrHide(getPriceTypeText(model.priceType))
        statusView.setTextOrHide(getStatusText(model.status, model.statusEndDate))
        statusView.setTextColor(getStatusColor(model.status))
        // This runs after setTextOrHide, so it uses the views' new visibility; priceTypeView is
        // not counted, so a card with only a price type hides the whole title container.
        titleContainer.isVisible = listOf(titleView, statusView)
                .any { it.visibility != View.GONE }
        recurrent.isVisible = model.recurrent
    }

    /**
     * A null or blank priceType gives an empty string instead of a formatted template.
     */
    private fun getPriceTypeText(priceType: String?): String = priceType?.takeIf { it.isNotBlank() }
            ?.let { itemView.context.getString(R.string.price_type_template, it) }
            .orEmpty()

    private fun getStatusText(status: ActiveService.ServiceStatus, statusEndDate: DateTime?)
            = ActiveServiceHelper.getStatusText(itemView.context, datePattern, status, statusEndDate)

    /**
     * Only ACTIVE gets positiveColor; every other status, including FROZEN and NOT_ACTIVE, gets
     * negativeColor.
     */
    private fun getStatusColor(status: ActiveService.ServiceStatus)
            = if (status == ActiveService.ServiceStatus.ACTIVE) positiveColor else negativeColor

    private fun applyActivePeriodBlock(model: ServiceDetailsViewModel) {
        val context = itemView.context
        // A null endsWithinDays becomes -1, so both null and 0 days hide the period and expiry
        // views.
        val days = model.endsWithinDays ?: -1
        val validBlockVisible = days > 0
        activePeriodView.isVisible = validBlockVisible
        expiresView.isVisible = validBlockVisible
        // Text is only set when visible; hidden views may still hold a previous bind's text, which
        // is harmless while they stay hidden.
        if (validBlockVisible) {
            activePeriodView.text = getActivePeriodText(model.startDate, model.endDate)
            expiresView.text = getDaysLeftText(days)
        }

        // Prolong takes precedence over buy when both are available; with neither, the empty
        // string hides the button below.
        val prolongButtonVisible = when {
            model.isProlongAvailable -> context.getString(R.string.membership_prolong_button)
            model.isBuyAvailable -> context.getString(R.string.buy_more)
            else -> ""
        }
        prolongButton.isVisible = prolongButtonVisible.isNotBlank()
        prolongButton.text = prolongButtonVisible

        // only views actually placed inside the container count towards its visibility
        activePeriodContainer.isVisible = listOf(activePeriodView, expiresView, prolongButton)
                .any {
                    // findViewById searches the container's own hierarchy, so a view laid out
                    // elsewhere returns null and cannot make this container visible.
                    val parent = activePeriodContainer.findViewById<View>(it.id)
                    it.isVisible && parent != null
                }
    }

    /**
     * Parts are joined by single spaces, and a null date drops its part; with only an end date the
     * text is the active label followed by the till template.
     */
    private fun getActivePeriodText(startDate: DateTime?, endDate: DateTime?): String {
        val context = itemView.context
        return buildString {
            append(context.getString(R.string.active_service_status_active))
            if (startDate != null) {
                append(" ")
                append(context.getString(R.string.service_kit_active_from_template_short, startDate.toString(datePattern)))
            }
            if (endDate != null) {
                append(" ")
                append(context.getString(R.string.service_kit_active_extension_till_template, endDate.toString(datePattern)))
            }
        }
    }

    /**
     * Utils.getDays supplies the day-count wording, which is then inserted into the validity
     * template.
     */
    private fun getDaysLeftText(leftDays: Int): String {
        val context = itemView.context
        return context.getString(R.string.service_kit_valid_days_template, Utils.getDays(context, leftDays))
    }

    private fun applyFreezeBlock(model: ServiceDetailsViewModel) {
        freezesShowButton.isVisible = model.isFutureFreezeAllowed
        // Both buttons are reset to gone before branching, so only the chosen branch can show one
        // again.
        freezeButton.isGone = true
        defreezeButton.isGone = true
        // The first matching case wins: disabled freeze info hides the block even for a frozen
        // service, and an allowed freeze is shown before the frozen state is checked.
        when {
            model.isFreezeInfoEnabled.not() -> applyFreezeInvisible()
            model.isFreezeAllowed -> applyFreezeAllowed(model)
            model.status == ActiveService.ServiceStatus.FROZEN -> applyFreezeByFrozen(model)
            model.freezeTotal > 0 -> applyFreezeByTotal(model)
            else -> applyFreezeInvisible()
        }
    }

    private fun applyFreezeAllowed(model: ServiceDetailsViewModel) {
        val context = itemView.context
        freezeTitleView.setText(R.string.membership_freeze_title)
        freezeValueView.text = context.getString(
                R.string.membership_freeze_value_template,
                model.freezeLeft,
                Utils.getDays(context, model.freezeTotal)
        )
        // In this branch isFreezeAllowed is already true, so the freeze button shows exactly when
        // the future-freeze button above is hidden.
        freezeButton.isVisible = model.isFreezeAllowed && model.isFutureFreezeAllowed.not()
    }

    private fun applyFreezeByFrozen(model: ServiceDetailsViewModel) {
        val context = itemView.context
        // A missing statusEndDate leaves an empty date in the activated-title template, rather
        // than skipping the title.
        val endDate = model.statusEndDate?.toString(datePattern) ?: ""
        val freezeTitle = context.getString(R.string.membership_freeze_activated_title_template, endDate)
        var title = freezeTitle
        // With no freeze days in total, only the activated title is shown; otherwise the generic
        // freeze title is added as a second line and the counts fill the value view.
        if (model.freezeTotal <= 0) {
            freezeValueView.isGone = true
            freezeValueView.text = ""
        } else {
            title += "\n${context.getString(R.string.membership_freeze_title)}"
            freezeValueView.isVisible = true
            freezeValueView.text = context.getString(
                    R.string.membership_freeze_value_template,
                    model.freezeLeft,
                    Utils.getDays(context, model.freezeTotal)
            )
        }

        freezeTitleView.text = title
        // A frozen service always offers defreeze, whatever the remaining freeze days.
        defreezeButton.isVisible = true
    }

    private fun applyFreezeByTotal(model: ServiceDetailsViewModel) {
        val context = itemView.context
        freezeTitleView.setText(R.string.membership_freeze_title)
        freezeValueView.text = context.getString(
                R.string.membership_freeze_value_template,
                model.freezeLeft,
                Utils.getDays(context, model.freezeTotal)
        )
        // Shows the remaining and total freeze days as information only, with no freeze action.
        freezeButton.isGone = true
    }

    /**
     * The icon, title and value are hidden here, while the buttons were already reset by
     * applyFreezeBlock.
     */
    private fun applyFreezeInvisible() {
        iconView.isGone = true
        freezeTitleView.isGone = true
        freezeValueView.isGone = true
    }

    private fun applyActivate(model: ServiceDetailsViewModel) {
        // Both conditions are required: activation is offered only for a NOT_ACTIVE service whose
        // model allows it.
        val visible = model.isActivateAllowed && ActiveService.ServiceStatus.NOT_ACTIVE == model.status
        activateButton.isVisible = visible
    }

    private fun updateViewsVisibility() {
        val views = listOf<View>(
                iconView,
                freezeTitleView,
                freezeValueView,
                freezeButton,
                defreezeButton,
                activateButton
        )
        // activateButton is counted here, so an activate-only card still shows the freeze
        // container, while freezesShowButton does not count.
        freezeContainer.isVisible = views.any { it.isVisible }
    }

    private fun applyGuestVisit(model: ServiceDetailsViewModel) {
        val context = itemView.context
        // Visibility depends only on the total; the button text below is set either way.
        guestVisitsContainer.isVisible = model.guestVisitTotal > 0
        // For example, guestVisitLeft 3 passes 3 both as the plural quantity and as the format
        // argument; zero or a negative value switches to the used-up message.
        guestVisitsButton.text = if (model.guestVisitLeft > 0) {
            context
                    .resources
                    .getQuantityString(
                            R.plurals.membership_guest_visits_left,
                            model.guestVisitLeft,
                            model.guestVisitLeft
                    )
        } else {
            context.getString(R.string.membership_guest_visit_gone)
        }

    }
}
