/*
 * Builds a themed side navigation menu from franchise preferences and forwards taps to the hosting
 * Callback. onViewCreated binds the views and sets up the franchise logout row. Each onResume
 * reapplies colours from franchisePrefs.schemeProperties.leftMenu and then rebuilds the item
 * lists. Main items go to the top list; the others go to the bottom list, whose orientation and
 * item layout depend on the scheme variant. The notifications icon is kept and redrawn on EventBus
 * count events. A confirmed logout dialog hands off to presenter.onFranchiseChange.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.models.NavigationItem
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.NavigationProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.event.UnreadNotificationCountChangedEvent
import com.elsanor.mobifitnessdemo.mvp.presenter.NavigationPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.NavigationView
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppDivider
import com.elsanor.mobifitnessdemo.ui.widgets.AppFrameLayout
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.ui.widgets.AppTextView4
import com.elsanor.mobifitnessdemo.ui.widgets.BadgeWrapperDrawable

import dagger.android.support.DaggerFragment

import de.greenrobot.event.EventBus

import javax.inject.Inject

/**
 * Serves as the injected presenter's NavigationView and as the listener for its own confirmation
 * dialog; the host context supplies Callback.
 */
class NavigationFragment : DaggerFragment(), AlertDialogFragment.AlertDialogListener, NavigationView {

    @Inject lateinit var spellingResHelper: SpellingResHelper
    @Inject lateinit var franchisePrefs: FranchisePrefs
    @Inject lateinit var appPrefs: AppPrefs
    @Inject lateinit var clubPrefs: ClubPrefs
    @Inject lateinit var customerProperties: CustomerProperties
    @Inject
    lateinit var presenter: NavigationPresenter

    private lateinit var logoutFranchiseLayout: View
    private lateinit var logoutFranchiseTitle: TextView
    private lateinit var logoutFranchiseDesc: TextView
    private lateinit var navigationBackgroundImageView: AppCompatImageView
    private lateinit var navigationHeaderLayout: AppFrameLayout
    private lateinit var navigationHeaderIcon: AppIconView
    private lateinit var navigationHeaderTitle: TextView
    private lateinit var navigationHeaderDivider: AppDivider
    private lateinit var navigationBottomDivider: AppDivider
    private lateinit var navigationTopListLayout: LinearLayout
    private lateinit var navigationBottomListLayout: LinearLayout
    /**
     * Icon of the "notifications" item, kept so updateNotificationCounter can redraw it; while
     * null, counter updates do nothing.
     */
    private var notificationIconView: AppIconView? = null
    /**
     * Assigned on each configureUI call; being lateinit, reading it before the first onResume
     * throws.
     */
    private lateinit var navigationProperties: NavigationProperties
    /**
     * Set in onAttach only when the context implements Callback; with null, no item is highlighted
     * and taps go nowhere.
     */
    private var callback: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole lifetime, paired with unregister in onDestroy, so
        // count events arrive even while not resumed.
        EventBus.getDefault().register(this)
        presenter.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logoutFranchiseLayout = view.findViewById(R.id.logout_franchise_layout)
        logoutFranchiseTitle = view.findViewById(R.id.logout_franchise_title)
        logoutFranchiseDesc = view.findViewById(R.id.logout_franchise_desc)
        navigationBackgroundImageView = view.findViewById(R.id.navigationBackgroundImageView)
        navigationHeaderIcon = view.findViewById(R.id.navigationHeaderIcon)
        navigationHeaderTitle = view.findViewById(R.id.navigationHeaderTitle)
        navigationHeaderLayout = view.findViewById(R.id.navigationHeaderLayout)
        navigationHeaderDivider = view.findViewById(R.id.navigationHeaderDivider)
        navigationBottomDivider = view.findViewById(R.id.navigationBottomDivider)
        navigationBottomListLayout = view.findViewById(R.id.navigationBottomListLayout)
        navigationTopListLayout = view.findViewById(R.id.navigationTopListLayout)

        // A null franchise title becomes an empty string so the formatted text never contains
        // "null".
        val logoutFranchiseTitleText = getString(R.string.logout_franchise_title, franchisePrefs.franchiseTitle ?: "")
        // The word for club comes from spellingResHelper and is lowercased to sit mid-sentence;
        // the dialog builds it the same way.
        val club = spellingResHelper.getString(R.string.club).lowercase()
        val logoutFranchiseText = getString(R.string.logout_franchise_text, club)

        logoutFranchiseTitle.text = logoutFranchiseTitleText
        logoutFranchiseDesc.text = logoutFranchiseText
        // The franchise logout row appears only when the aggregator feature is enabled for the
        // customer.
        logoutFranchiseLayout.visibility = if (customerProperties.isAggregatorEnabled) View.VISIBLE else View.GONE
        logoutFranchiseLayout.setOnClickListener { showFranchiseChangeConfirmDialog() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast yields null for hosts not implementing Callback instead of throwing.
        callback = context as? Callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.component_navigation, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Order matters: configureUI assigns navigationProperties, which configureNavigationItems
        // reads to pick the variant layout.
        configureUI()
        configureNavigationItems()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun configureUI() {
        // Read anew on each resume, so scheme changes stored while the menu was hidden show on
        // return.
        navigationProperties = franchisePrefs.schemeProperties.leftMenu
        view?.setBackgroundColor(navigationProperties.backgroundColor)
        // Only "image" shows the background image; "color" or any other value hides it, leaving
        // the view's background colour visible.
        navigationBackgroundImageView.visibility = when(navigationProperties.backgroundType) {
            BACKGROUND_TYPE_IMAGE -> View.VISIBLE
            else -> View.GONE
        }
        ImageViewCompat.setImageTintList(navigationHeaderIcon, ColorStateList.valueOf(navigationProperties.activeItemColor))
        navigationHeaderTitle.setTextColor(navigationProperties.activeItemColor)
        // The club title wins; the franchise title is used only when no club title is stored.
        navigationHeaderTitle.text = clubPrefs.title ?: franchisePrefs.franchiseTitle
        navigationHeaderLayout.setBackgroundColor(navigationProperties.activeItemBackgroundColor)
        // The header behaves as a "home" item, reported through the same path as list taps.
        navigationHeaderLayout.setOnClickListener { onNavigationSelected("home") }
        listOf(navigationHeaderDivider, navigationBottomDivider).forEach { it.setBackgroundColor(navigationProperties.separatorColor) }
        // Only variant "main2" lays the bottom list out horizontally; "main1" and unknown values
        // stack vertically.
        navigationBottomListLayout.orientation = when (navigationProperties.variant) {
            VARIANT_MAIN_2 -> LinearLayout.HORIZONTAL
            else -> LinearLayout.VERTICAL
        }
    }

    private fun configureNavigationItems() {
        val layoutId = when (navigationProperties.variant) {
            VARIANT_MAIN_1 -> R.layout.component_navigation_item_1
            VARIANT_MAIN_2 -> R.layout.component_navigation_item_2
            else -> R.layout.component_navigation_item_1
        }
        // With no callback or a null answer, the comparison uses "none", so no real item is
        // highlighted.
        val selectedAction = callback?.getSelectedNavigationAction() ?: "none"
        // Both lists are cleared first because this runs on every resume; without it each return
        // would append a second copy of every item.
        navigationTopListLayout.removeAllViews()
        navigationBottomListLayout.removeAllViews()
        // Order comes from NavigationItem's own comparison through sorted(), which returns a new
        // list and leaves the stored one as is.
        franchisePrefs.navigationItems.sorted().forEach {
            addNavigationItem(it, layoutId, selectedAction)
        }
    }

    private fun addNavigationItem(navigationItem: NavigationItem, layoutId: Int, selectedAction: String) {
        val container = when(navigationItem.isMain) {
            true -> navigationTopListLayout
            false -> navigationBottomListLayout
        }
        // Main items always use layout 1 whatever the variant; only bottom items follow it, so
        // under "main2" a bottom item gets layout 2.
        val layoutId = when(navigationItem.isMain) {
            true -> R.layout.component_navigation_item_1
            false -> layoutId
        }
        // Exact string match between the item's action and the action the host reports as
        // selected.
        val isSelected = selectedAction == navigationItem.action
        // Inflated with attachToRoot false so it gets the container's layout params, then added
        // only after it is customised.
        val itemView = layoutInflater.inflate(layoutId, container, false)
        customizeView(itemView, navigationItem, isSelected)
        container.addView(itemView)
    }

    /**
     * Colours and fills one inflated item: a CardView root gets the card palette, any other root
     * the row palette. Title and icon are looked up as nullable, so a layout lacking either is
     * still coloured and clickable.
     */
    @SuppressLint("NewApi")
    private fun customizeView(menuItemView: View, navigationItem: NavigationItem, isActive: Boolean) {
        val titleView: AppTextView4? = menuItemView.findViewById(R.id.titleView)
        val iconView: AppIconView? = menuItemView.findViewById(R.id.iconView)
        val isCardView = menuItemView is CardView
        val (backgroundColor, iconColor, titleColor) = when(isCardView) {
            true -> getNavigationColorForHorizontalItems(isActive)
            false -> getNavigationColorForVerticalItems(isActive)
        }
        titleView?.setTextColor(titleColor)
        titleView?.text = navigationItem.title
        iconView?.imageTintList = ColorStateList.valueOf(iconColor)
        iconView?.setImageResource(NavigationActionInfo.getIconResIdForAction(navigationItem.action))
        // The icon just set above is replaced at once by updateNotificationCounter, which adds the
        // badge when the unread count is positive.
        if (navigationItem.action == "notifications") {
            notificationIconView = iconView
            updateNotificationCounter()
        }
        // A CardView's colour goes through setCardBackgroundColor; other roots get a plain
        // background colour.
        if (isCardView) {
            (menuItemView as CardView).setCardBackgroundColor(backgroundColor)
        } else {
            menuItemView.setBackgroundColor(backgroundColor)
        }
        // The listener reads the tag at click time, so setting it on the next line still works; a
        // missing tag makes the click be dropped.
        menuItemView.setOnClickListener { view -> onNavigationSelected(view.tag as? String) }
        menuItemView.tag = navigationItem.action
    }

    /**
     * Rows: an active row uses the active background with the active colour for icon and title; an
     * inactive row is transparent, so the menu background shows through.
     */
    private fun getNavigationColorForVerticalItems(isActive: Boolean): Triple<Int, Int, Int> {
        return if (isActive) {
            Triple(
                navigationProperties.activeItemBackgroundColor,
                navigationProperties.activeItemColor,
                navigationProperties.activeItemColor
            )
        } else {
            // Return background, icon and title colors
            Triple(
                Color.TRANSPARENT,
                navigationProperties.iconsColor,
                navigationProperties.textColor
            )
        }
    }

    /**
     * Cards: the active palette matches rows, but inactive cards are filled with iconsColor and
     * draw icon and title in textColor, so they still read as tiles.
     */
    private fun getNavigationColorForHorizontalItems(isActive: Boolean): Triple<Int, Int, Int> {
        return if (isActive) {
            Triple(
                navigationProperties.activeItemBackgroundColor,
                navigationProperties.activeItemColor,
                navigationProperties.activeItemColor
            )
        } else {
            // Return background, icon and title colors
            Triple(
                navigationProperties.iconsColor,
                navigationProperties.textColor,
                navigationProperties.textColor,
            )
        }
    }

    private fun onNavigationSelected(action: String?) {
        // A null action returns before reaching the host.
        callback?.onNavigationSelected(action ?: return)
    }

    private fun updateNotificationCounter() {
        val notificationView = notificationIconView ?: return
        val drawableResId = NavigationActionInfo.getIconResIdForAction("notifications")
        // Loaded anew on each call so a previous wrapper is never wrapped again; e.g. a count of 3
        // gives a wrapped drawable, 0 the plain icon.
        var drawable = ContextCompat.getDrawable(notificationView.context, drawableResId)
        if (appPrefs.unreadNotificationsCount > 0) {
            drawable = BadgeWrapperDrawable(drawable).apply {
                // Badge size in pixels from the badge_size dimension.
                badgeSize = resources.getDimensionPixelSize(R.dimen.badge_size)
            }
        }
        notificationView.setImageDrawable(drawable)
    }

    /**
     * EventBus finds this method by name and calls it on the main thread, so views can be touched
     * directly; the annotation only silences the unused warning.
     */
    @Suppress("unused")
    fun onEventMainThread(event: UnreadNotificationCountChangedEvent) {
        updateNotificationCounter()
    }

    private fun showFranchiseChangeConfirmDialog() {
        val franchiseTitle = franchisePrefs.franchiseTitle ?: ""
        val club = spellingResHelper.getString(R.string.club).lowercase()

        // Checking the tag first keeps repeated taps from stacking a second dialog.
        if (requireActivity().supportFragmentManager.findFragmentByTag(TAG_LOGOUT_FRANCHISE) == null) {
            val message = getString(R.string.logout_franchise_confirmation, franchiseTitle, club)
            // Setting this fragment as target routes the button result back to
            // onPositiveButtonClicked with the request code.
            AlertDialogFragment.AlertDialogBuilder(requireContext())
                .setRequestCode(REQUEST_ALERT_LOGOUT_FRANCHISE)
                .setMessage(message)
                .setPositiveButtonText(R.string.yes)
                .setNegativeButtonText(R.string.no)
                .setTargetFragment(this)
                .build()
                .show(requireActivity().supportFragmentManager, TAG_LOGOUT_FRANCHISE)
        }
    }

    // region Interface AlertDialogListener

    override fun onPositiveButtonClicked(requestCode: Int, extras: Bundle) {
        // Only the logout request code is handled; other codes do nothing.
        when(requestCode) {
            REQUEST_ALERT_LOGOUT_FRANCHISE -> {
                presenter.onFranchiseChange()
            }
        }
    }

    override fun onNegativeButtonClicked(requestCode: Int, extras: Bundle) {
        // Ignore
    }

    // endregion

    override fun performPurchase(productId: String, productType: String) {
        // Delegates explicitly to NavigationView's default implementation.
        super<NavigationView>.performPurchase(productId, productType)
    }

    override fun onAppDataReset() {
        // The activity is fetched once, before finish(), and then handed to restartApplication.
        val activity = requireActivity()
        activity.finish()
        restartApplication(activity)
    }

    /**
     * Snackbar messages and errors from the presenter are dropped here, so nothing of them reaches
     * the user.
     */
    override fun showSnackbar(resId: Int) {
        // Ignore
    }

    override fun showSnackbar(resId: Int, message: String) {
        // Ignore
    }

    override fun showSnackbarWithDescription(text: String, description: String) {
        // Ignore
    }

    override fun onError(throwable: Throwable) {
        // Ignore
    }

    /**
     * Implemented by the host context: getSelectedNavigationAction decides highlighting on each
     * rebuild, and onNavigationSelected gets the tapped action, e.g. "home" from the header.
     */
    interface Callback {
        fun getSelectedNavigationAction(): String?
        fun onNavigationSelected(action: String)
    }

    companion object {
        /**
         * Request code matched in onPositiveButtonClicked.
         */
        const val REQUEST_ALERT_LOGOUT_FRANCHISE = 1
        /**
         * Compared against navigationProperties.variant to pick item layout and bottom list
         * orientation.
         */
        const val VARIANT_MAIN_1 = "main1"
        const val VARIANT_MAIN_2 = "main2"
        /**
         * Possible backgroundType values; configureUI checks only the image value.
         */
        const val BACKGROUND_TYPE_COLOR = "color"
        const val BACKGROUND_TYPE_IMAGE = "image"
        /**
         * Fragment manager tag used to find an already shown logout dialog.
         */
        const val TAG_LOGOUT_FRANCHISE = "LOGOUT_FRANCHISE"
    }
}
