/*
 * Shows a compact preview of an account's deposit balance and its membership and package services,
 * using up to three fixed slots filled from a view model that the presenter supplies. When the
 * screen is ready the fragment asks the presenter to load data, and the presenter answers through
 * onDataLoaded, which either hides the whole view or inflates one card per present item. Taps on
 * the profile link, a balance card or a service card go to the presenter, which answers through
 * the navigate methods to open the matching screen. The variant string chooses between two layout
 * sets.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountDeposit
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalInfoPreviewPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalInfoPreviewView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalInfoPreviewViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignAccountDepositDetails
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfile
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileServiceDetails
import com.elsanor.mobifitnessdemo.ui.utils.ActiveServiceHelper
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView

class PersonalInfoPreviewFragment :
    DesignMvpFragment<PersonalInfoPreviewView, PersonalInfoPreviewPresenter>(),
    PersonalInfoPreviewView {

    /**
     * Any variant other than VARIANT_MAIN2, including VARIANT_MAIN1 or an unknown value, falls
     * back to the first layout set.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return when (variant) {
            VARIANT_MAIN2 -> R.layout.component_private_info_preview_2_canvas
            else -> R.layout.component_private_info_preview_1_canvas
        }
    }

    override fun getCardsLayoutId(variant: String): Int {
        return when (variant) {
            VARIANT_MAIN2 -> R.layout.component_private_info_preview_2_cards
            else -> R.layout.component_private_info_preview_1_cards
        }
    }

    private lateinit var profileLinkView: TextView

    /**
     * Slots filled in order by onDataLoaded; being lateinit, they must be bound in onViewCreated
     * before any data arrives.
     */
    private lateinit var container1: FrameLayout
    private lateinit var container2: FrameLayout
    private lateinit var container3: FrameLayout

    /**
     * Last data from the presenter; formatMoney reads its money format while balance cards are
     * built.
     */
    private var model: PersonalInfoPreviewViewModel = PersonalInfoPreviewViewModel.EMPTY

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        profileLinkView = view.findViewById(R.id.profileLinkView)
        profileLinkView.setOnClickListener {
            presenter.selectProfile()
        }

        container1 = view.findViewById(R.id.container1)
        container2 = view.findViewById(R.id.container2)
        container3 = view.findViewById(R.id.container3)
    }

    override fun onScreenReady() {
        super.onScreenReady()

        // The result comes back through onDataLoaded.
        presenter.loadData()
    }

    override fun onDataLoaded(data: PersonalInfoPreviewViewModel) {
        model = data

        // When the model is not visible the root view is hidden and the early return leaves the
        // slots untouched.
        view?.visibility = if (model.isVisible) View.VISIBLE else View.GONE

        if (!model.isVisible) {
            return
        }

        // listOfNotNull packs the present items in the fixed order deposit, membership, package.
        // For example, with no deposit but both services, membership goes to container1, package
        // to container2, and container3 is hidden.
        val entities: List<Pair<Any, Int>> = listOfNotNull(
            model.deposit?.to(R.drawable.ic_coin_bottom_right_outline_black_40dp),
            model.membershipService?.to(R.drawable.ic_ticket_bottom_right_outline_black_40dp),
            model.packageService?.to(R.drawable.ic_service_info_bottom_right_outline_black_40dp),
        )
        // True only when all three items are present; it shows the balance card's short
        // description.
        val isMany = entities.size > 2
        val containers = arrayOf(container1, container2, container3)

        for ((index, container) in containers.withIndex()) {
            // Old cards are cleared on every call so repeated loads do not stack views.
            container.removeAllViews()

            val entity = entities.getOrNull(index)?.first
            // Past the end of the list both entity and icon fall back (null and 0), so the when
            // yields null and the slot is hidden.
            val iconId = entities.getOrNull(index)?.second ?: 0

            val entityView = when (entity) {
                is AccountDeposit -> getBalanceView(entity, iconId, isMany, container)
                is ActiveService -> getServiceView(entity, iconId, container)
                else -> null
            }

            container.visibility = if (entityView != null) View.VISIBLE else View.GONE
            if (entityView != null) {
                container.addView(entityView.withPalette())
            }
        }
    }

    private fun getBalanceView(entity: AccountDeposit, iconId: Int, isMany: Boolean, parent: ViewGroup): View {
        val view = inflateView(R.layout.component_private_info_preview_item_balance, parent)

        // A balance string that does not parse as a number is shown as 0.
        val balance = entity.balance.toFloatOrNull() ?: 0f
        view.findViewById<TextView>(R.id.titleView)?.text = formatMoney(balance)

        view.findViewById<TextView>(R.id.shortDescriptionView)?.visibility = if (isMany) View.VISIBLE else View.GONE

        view.findViewById<AppCompatImageView>(R.id.iconView)?.let {
            // An icon id of 0 means no icon, so the image view is hidden.
            it.visibility = if (iconId > 0) View.VISIBLE else View.GONE
            it.setImageResource(iconId)
        }

        view.setOnClickListener {
            presenter.selectDeposit()
        }

        return view
    }

    private fun formatMoney(amount: Float): String {
        // Without a money format the title is empty.
        return model.moneyFormat?.format(amount) ?: ""
    }

    private fun getServiceView(entity: ActiveService, iconId: Int, parent: ViewGroup): View {
        val view = inflateView(R.layout.component_private_info_preview_item_service, parent)

        view.findViewById<TextView>(R.id.titleView)?.text = entity.title
        view.findViewById<TextView>(R.id.subtitleView)?.text = getServiceStatusText(entity)

        view.findViewById<AppIconView>(R.id.statusIconView)?.let {
            it.setIconTintEnum(if (entity.isActiveStatus()) 12 else 10)
        }

        view.findViewById<AppCompatImageView>(R.id.iconView)?.let {
            it.visibility = if (iconId > 0) View.VISIBLE else View.GONE
            it.setImageResource(iconId)
        }

        // Service cards respond to taps only when customer properties enable service details;
        // otherwise no listener is set.
        if (customerProperties.isProfileServiceDetailsEnabled()) {
            view.setOnClickListener {
                presenter.selectService(entity.id)
            }
        }

        return view
    }

    private fun inflateView(layoutId: Int, parent: ViewGroup): View {
        // The view is not attached here; onDataLoaded adds it to the slot after applying
        // withPalette.
        return layoutInflater.inflate(layoutId, parent, false)
    }

    private fun getServiceStatusText(service: ActiveService): String {
        // A fragment with no context gets an empty status line.
        val context = context ?: return ""
        return ActiveServiceHelper.getStatusText(
            context,
            getString(R.string.date_only_short_format),
            service.status,
            service.statusDate,
        )
    }

    override fun navigateToProfile(paramId: String) {
        // If the fragment has no activity, the navigation request is dropped.
        activity?.startDesignProfile(paramId)
    }

    override fun navigateToDeposit(paramId: String) {
        activity?.startDesignAccountDepositDetails(paramId)
    }

    override fun navigateToService(paramId: String) {
        activity?.startDesignProfileServiceDetails(paramId)
    }

    companion object {
        private const val VARIANT_MAIN1 = "main1"
        private const val VARIANT_MAIN2 = "main2"
        fun newInstance(screenName: String): PersonalInfoPreviewFragment {
            val fragment = PersonalInfoPreviewFragment()
            // The screen name travels in the fragment arguments, so it is restored if the system
            // recreates the fragment.
            fragment.arguments = DesignFragment.getArgBundle(screenName)
            return fragment
        }
    }

    override fun getComponentName(): String {
        // The same component name is returned whichever layout variant is used.
        return "account_startscreen"
    }
}
