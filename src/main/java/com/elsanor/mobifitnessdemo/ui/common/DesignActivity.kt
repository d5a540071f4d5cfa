/*
 * Builds a screen from a ScreenInfo description and shows one DesignFragment for each of its
 * supported components. The ScreenInfo comes from franchise preferences, or is a generic one built
 * from intent extras. onInjectionFinished must run before createContentView, because it sets
 * schemeProperties, screenInfo and palette, and layout building, toolbar styling and status bar
 * coloring read them. Every placed fragment is recorded in componentMap under its component id.
 * That map then drives title lookup, share delegation, payment result routing, onScreenPrepared
 * calls on resume and fragment removal after a successful login. Pinnable components that arrive
 * later through PinnableInfoController are added or updated by putPinnableInfo.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.PaymentManager
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.ComponentInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.entity.ScreenInfo
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.event.PointsAddedRemotelyEvent
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableComponentContainer
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoController
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableParamInfo
import com.elsanor.mobifitnessdemo.ui.utils.KeyboardTracker
import com.elsanor.mobifitnessdemo.ui.widgets.AppLinearLayout
import com.elsanor.mobifitnessdemo.utils.putParamId
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider
import com.elsanor.mobifitnessdemo.utils.share.ShareManager

import de.greenrobot.event.EventBus
import javax.inject.Inject

/**
 * Open so that subclasses can override how the screen name, screen info, component list, component
 * parameters and toolbar are obtained.
 */
open class DesignActivity : BaseActivity(), DesignFragment.ComponentCallback, NavigationFragment.Callback,
        ShareManager, ColorStyler.PaletteProvider, NavigationDetailsProvider, SharedViewManager.Provider,
        ShareManager.DetailsProvider, PinnableComponentContainer {

    companion object {
        const val TAG = "DesignActivity"
        const val EXTRA_SCREEN_NAME = "EXTRA_SCREEN_NAME"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_TITLE_COMPONENT_PROVIDER = "EXTRA_TITLE_COMPONENT_PROVIDER"
        const val EXTRA_IS_MODAL = "EXTRA_IS_MODAL"
        const val EXTRA_NAVIGATION_ACTION = "EXTRA_NAVIGATION_ACTION"
        const val EXTRA_COMPONENT_LIST = "EXTRA_COMPONENTS"
        /**
         * getParamsForComponent reads a component's parameter Bundle from the extra keyed by this
         * prefix followed by the component id.
         */
        const val EXTRA_COMPONENT_PREFIX = "COMPONENT:"
        const val EXTRA_ID = "EXTRA_ID"

        /**
         * A screen name with this prefix and no franchise entry gets a generic screen built from
         * intent extras; the prefix also forms the "local/dummy" fallback name and component id.
         */
        const val SCREEN_LOCAL_PREFIX = "local/"

        @Suppress("SpellCheckingInspection") // supported string constants
        val pinnableTypes: List<String> = listOf("top", "bottom")

        /**
         * Delegates to the Context overload, so both produce the same Intent.
         */
        fun createDesignIntent(activity: Activity, screenName: String, navigationAction: String = "none",
                               title: String? = null, titleComponentProvider: String? = null,
                               components: Map<String, Bundle> = mapOf(), isModal: Boolean = false): Intent =
                createDesignIntent(activity as Context, screenName, navigationAction, title, titleComponentProvider,
                        components, isModal)

        /**
         * The default action "none" matches the fallback in getNavigationAction. The title extra
         * is written only when non-null, so getScreenTitle can fall back to the title component
         * provider.
         */
        fun createDesignIntent(context: Context, screenName: String, navigationAction: String = "none",
                               title: String? = null, titleComponentProvider: String? = null,
                               components: Map<String, Bundle> = mapOf(), isModal: Boolean = false): Intent =
                Intent(context, DesignActivity::class.java).also { intent ->
                    intent.putExtra(EXTRA_SCREEN_NAME, screenName)
                    intent.putExtra(EXTRA_NAVIGATION_ACTION, navigationAction)
                    intent.putExtra(EXTRA_TITLE_COMPONENT_PROVIDER, titleComponentProvider)
                    intent.putExtra(EXTRA_IS_MODAL, isModal)
                    title?.let { intent.putExtra(EXTRA_TITLE, it) }
                    intent.provideComponentsInfo(components)
                }
    }

    /**
     * Keyed by component id and filled only by addComponentToContainer, so lookups return null for
     * components not yet placed.
     */
    val componentMap = hashMapOf<String, DesignFragment>()

    @Inject
    lateinit var componentProvider: ComponentProvider

    /**
     * Contains color scheme from franchise preferences
     */
    override lateinit var schemeProperties: SchemeProperties

    /**
     * Contains parameters for the screen from franchise preferences
     */
    lateinit var screenInfo: ScreenInfo

    /**
     * Color palette for current screen
     */
    override lateinit var palette: ColorPalette

    /**
     * The top view in hierarchy
     */
    open lateinit var rootView: View

    lateinit var screenPager: ViewPager

    lateinit var screenTabLayout: TabLayout

    lateinit var screenTabs: AppLinearLayout

    private lateinit var screenSharedViewsContainer: LinearLayout

    private lateinit var screenScrollView: NestedScrollView

    /**
     * Holds a lone component that fills the screen; its bottom padding follows the height of
     * screenBottomFrame.
     */
    private lateinit var screenFrameSolid: FrameLayout

    private lateinit var navigationFragmentContainer: FrameLayout

    private lateinit var screenBottomFrame: LinearLayout

    /**
     * Holds non-pinned components inside screenScrollView; its children count tells
     * SharedViewManagerImpl whether scrolling content exists.
     */
    private lateinit var screenScrollFrame: LinearLayout

    private lateinit var screenPinnedTopComponentsContainer: LinearLayout

    private lateinit var screenPinnedBottomComponentsContainer: LinearLayout

    @Inject
    lateinit var pinnableInfoController: PinnableInfoController

    private lateinit var sharedViewManager: SharedViewManager

    /**
     * Contains reference to the toolbar from toolbar_base
     */
    private var designToolbar: Toolbar? = null

    private lateinit var toolbarStub: ViewStub

    /**
     * A request code and data pair waiting for a PaymentProcessor component; null means nothing is
     * pending.
     */
    private var paymentResult: Pair<Int, Intent?>? = null

    /**
     * Falls back to the base class answer when the extra is absent.
     */
    override fun isModal(): Boolean = intent.getBooleanExtra(EXTRA_IS_MODAL, super.isModal())

    override fun getNavigationAction(): String = intent.getStringExtra(EXTRA_NAVIGATION_ACTION) ?: "none"

    override fun getSelectedNavigationAction(): String = getNavigationAction()

    /**
     * Luminance below 0.5 counts as dark, e.g. a black background (0.0) is dark and a white one
     * (1.0) is light.
     */
    override fun isThemeDark(): Boolean = ColorUtils.calculateLuminance(palette.background) < 0.5

    override fun provideDrawerLayout(): DrawerLayout? = findViewById(R.id.drawerLayout)

    override fun getToolbar() = designToolbar

    /**
     * The screen title is used only when the base class returns null.
     */
    override fun getActivityTitle() = super.getActivityTitle() ?: getScreenTitle()

    override fun getToolbarMenuIconNotificationBgColor(): Int = palette.warning

    /**
     * Order matters: screenInfo needs the screen name, and palette is chosen by screenInfo.design.
     * All three lateinit fields must be set before createContentView reads them.
     */
    override fun onInjectionFinished() {
        super.onInjectionFinished()
        schemeProperties = franchisePrefs.schemeProperties
        screenInfo = getScreenInfo(getScreenName())
        palette = ColorStyler.paletteProvider(this).paletteByType(screenInfo.design)
        LogHelper.d(TAG, "Opening screen: $screenInfo")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // pinnableInfoController is injected and used only after super.onCreate, which registers
        // this activity as the receiver for putPinnableInfo calls.
        super.onCreate(savedInstanceState)
        (this as PinnableComponentContainer).also { pinnableInfoController.registerReceiver(this, it) }
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only between onStart and onStop, so bus events reach this activity
        // only while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    fun onEventMainThread(event: PointsAddedRemotelyEvent) {
        isOnForeground
    }

    @SuppressLint("NewApi")
    override fun createContentView() {
        // The ScreenInfo is attached to the root view as a tag, so code holding only a view can
        // read it.
        setContentView(R.layout.activity_design_base)
        rootView = findViewById<View>(R.id.drawerLayout).also {
            it.setTag(R.id.screen_info_tag_key, screenInfo)
        }

        // Must run before populateFrameWithComponents, because it assigns screenBottomFrame,
        // screenScrollFrame and screenFrameSolid, which component placement uses.
        initBottomFrameHeightChangeListener()

        toolbarStub = findViewById(R.id.toolbarStub)

        // Pinned components containers
        screenPinnedBottomComponentsContainer = findViewById(R.id.screenPinnedBottomComponentsContainer)
        screenPinnedTopComponentsContainer = findViewById(R.id.screenPinnedTopComponentsContainer)

        navigationFragmentContainer = findViewById(R.id.navigationFragmentContainer)

        navigationFragmentContainer = findViewById(R.id.navigationFragmentContainer)
        screenTabs = findViewById(R.id.screenTabs)
        screenPager = findViewById(R.id.screenPager)
        screenTabLayout = findViewById(R.id.screenTabLayout)
        screenScrollView = findViewById(R.id.screenScrollView)
        navigationFragmentContainer.layoutParams.width = getDrawerWidth()
        sharedViewManager = findViewById<LinearLayout>(R.id.screenSharedViewsContainer).let {
            screenSharedViewsContainer = it
            // The lambda is evaluated on each call, so it reports whether the scroll frame has
            // children at that moment rather than at creation.
            SharedViewManagerImpl(it, { screenScrollFrame.childCount != 0 })
        }

        // getComponentList already filters out unsupported and auth-restricted components, and
        // getComponentDetails returns null for unsupported ids, which mapNotNull drops.
        val componentDetails = getComponentList()
                .mapNotNull { getComponentDetails(screenInfo.id, it) }
                .toMutableList()

        // With no components, the frames stay as the layout defines them.
        if (componentDetails.isNotEmpty()) {
            populateFrameWithComponents(componentDetails)
        }
        LogHelper.d(TAG, "final components: $componentDetails")

        // Toolbar setup
        designToolbar = withPalette(createToolbar())

        // Preparing layout palette and system ui colors
        withPalette(rootView)

        // The decor background and the status bar (Lollipop and above only) take their colors from
        // the screen palette.
        window.decorView.setBackgroundColor(palette.background)
        if (Config.hasLollipop()) {
            window.statusBarColor = palette.primaryDark
        }
        keyboardTracker = KeyboardTracker(rootView, appPrefs.screenHeight)
    }

    private fun initBottomFrameHeightChangeListener() {
        screenBottomFrame = findViewById(R.id.screenBottomFrame)
        screenScrollFrame = findViewById(R.id.screenScrollFrame)
        screenFrameSolid = findViewById(R.id.screenFrameSolid)
        // Runs on every global layout pass and copies the bottom frame height into the bottom
        // padding of both content frames, keeping their other paddings. For example, a 120px
        // bottom frame gives each a 120px bottom padding, so content can scroll clear of pinned
        // bottom components.
        screenBottomFrame.viewTreeObserver.addOnGlobalLayoutListener {
            val bottomFrameHeight = screenBottomFrame.height
            screenFrameSolid.setPadding(screenFrameSolid.paddingLeft, screenFrameSolid.paddingTop,
                    screenFrameSolid.paddingRight, bottomFrameHeight)
            screenScrollFrame.setPadding(screenScrollFrame.paddingLeft, screenScrollFrame.paddingTop,
                    screenScrollFrame.paddingRight, screenBottomFrame.height)
        }
    }

    open fun getScreenName(): String? = intent.getStringExtra(EXTRA_SCREEN_NAME)

    /**
     * An explicit title wins. Otherwise the provider id is looked up in componentMap, which gives
     * null until that component has been added.
     */
    open fun getScreenTitle(): String? {
        return intent.getStringExtra(EXTRA_TITLE) ?: intent.getStringExtra(EXTRA_TITLE_COMPONENT_PROVIDER)?.let {
            componentMap[it]?.getTitle(applicationContext, spellingResHelper)
        }
    }

    private fun onComponentUnsupported(componentId: String): RuntimeException {
        return RuntimeException("The component '$componentId' is not supported yet. Please update the app")
    }

    /**
     * When the user is logged out, components marked isAuthRequired are dropped; unsupported ids
     * are always dropped.
     */
    open fun getComponentList(): List<ComponentInfo> = screenInfo.components
            .filter { DesignId.isComponentSupported(it.id) }
            .let {
                if (accountPrefs.isLoggedIn) it else it.filter { !it.isAuthRequired }
            }

    /**
     * Returns null when the intent has no extras or no Bundle for this id.
     */
    open fun getParamsForComponent(id: String): Bundle? = intent.extras?.getBundle(EXTRA_COMPONENT_PREFIX + id)

    /**
     * Resolution order: franchise preferences, then a generic screen for a "local/" name, then a
     * generic "local/dummy" screen for a null or other unknown name.
     */
    open fun getScreenInfo(screenName: String?): ScreenInfo {
        var screenInfo = franchisePrefs.getScreenInfo(screenName)
        if (screenInfo == null) {
            screenInfo = screenName
                    ?.takeIf { it.startsWith(SCREEN_LOCAL_PREFIX) }?.let { createGenericScreenInfo(it) }
                    ?: createGenericScreenInfo("${SCREEN_LOCAL_PREFIX}dummy")
        }
        return screenInfo
    }

    private fun createGenericScreenInfo(screenName: String): ScreenInfo {
        // A missing or empty component list becomes the single id "local/dummy". Each id becomes a
        // "canvas" ComponentInfo with an empty map.
        val componentIds = intent.getStringArrayExtra(EXTRA_COMPONENT_LIST)
                ?.takeIf { it.isNotEmpty() } ?: arrayOf("${SCREEN_LOCAL_PREFIX}dummy")

        return ScreenInfo(screenName, "canvas", componentIds.map {
            ComponentInfo(it, "canvas", 0, emptyMap())
        })
    }

    /**
     * This function adds the component's fragment to [container] and registers it in [componentMap]
     */
    fun addComponentToContainer(container: Int, componentDetails: ComponentDetails) {
        LogHelper.d(TAG, "Adding component ${componentDetails.info.id}")
        // A fragment reused from the fragment manager by tag is already added and is not added
        // again. commitAllowingStateLoss permits the commit even after the state has been saved.
        if (!componentDetails.fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(container, componentDetails.fragment, componentDetails.info.id)
                    .commitAllowingStateLoss()
        }
        // The map entry is written whether or not a transaction was needed.
        componentMap.put(componentDetails.info.id, componentDetails.fragment)
    }

    open fun getComponentDetails(screen: String, info: ComponentInfo, bundle: Bundle? = null): ComponentDetails? {
        if (!DesignId.isComponentSupported(info.id)) {
            return null
        }
        // An existing fragment tagged with the component id is reused. Otherwise a new one is
        // created, and an explicit bundle takes precedence over the intent parameters.
        val fragment = supportFragmentManager.findFragmentByTag(info.id) as DesignFragment?
                ?: componentProvider.createDesignFragment(screen, info.id, bundle
                        ?: getParamsForComponent(info.id))

        return ComponentDetails(screen, info, fragment)
    }

    @SuppressLint("NewApi")
    open fun populateFrameWithComponents(list: List<ComponentDetails>) {
        // A lone component that needs no scrolling and is not pinned fills screenFrameSolid.
        // Anything else is sorted with the comparator and routed one by one into pinned containers
        // or the scroll frame.
        if (isSingleComponent(list)) {
            screenFrameSolid.visibility = View.VISIBLE
            // Add single component to main frame
            addComponentToContainer(R.id.screenFrameSolid, list.first())
            return
        }
        // Add them to pinned containers or scroll frame
        list.sortedWith(DesignActivityPopulateFrameWithComponentsInlinedSortedByClosure<ComponentDetails>())
                .forEach { addComponentForNonSingleType(it) }
    }

    /**
     * True only for exactly one component that neither requires scrolling nor has a pinnable type,
     * e.g. a single "top" component returns false and goes through the pinned path.
     */
    private fun isSingleComponent(components: List<ComponentDetails>): Boolean {
        return components.size == 1
                && components.map { it.fragment }
                .firstOrNull { it.isScrollRequired() || pinnableTypes.contains(it.pinnableType) } == null
    }

    private fun addComponentForNonSingleType(details: ComponentDetails) {
        // The generated id makes each component's wrapper a distinct container for its fragment
        // transaction.
        val frameLayout = FrameLayout(this).also {
            it.id = View.generateViewId()
        }

        // Any other pinnable type, including null, goes to the scroll frame and makes the scroll
        // view visible.
        when (details.fragment.pinnableType) {
            "top" -> screenPinnedTopComponentsContainer.addView(frameLayout)
            "bottom" -> screenPinnedBottomComponentsContainer.addView(frameLayout)
            else -> {
                screenScrollView.visibility = View.VISIBLE
                screenScrollFrame.addView(frameLayout)
            }
        }
        addComponentToContainer(frameLayout.id, details)
    }

    open fun createToolbar(): Toolbar {
        LogHelper.d(TAG, "onCreate default toolbar")
        // A ViewStub can be inflated only once, so this must run once per content view.
        toolbarStub.layoutResource = R.layout.toolbar_base
        return toolbarStub.inflate().findViewById<Toolbar>(R.id.toolbar)
    }

    /**
     * Any navBarType other than the two listed, including an unknown one, gets the third icon.
     */
    override fun getToolbarMenuIcon(): Int = when (schemeProperties.navBarType) {
        "common1" -> R.drawable.ic_menu_1_black_24dp
        "common2" -> R.drawable.ic_menu_2_black_24dp
        else -> R.drawable.ic_menu_3_black_24dp
    }

    override fun onAuthFinished(success: Boolean) {
        LogHelper.d(TAG, "onAuth finished with result $success")
        if (success) {
            // After a successful login, all component fragments are removed in one transaction
            // before recreation, so the recreated screen builds its possibly larger component list
            // without reusing them.
            supportFragmentManager.beginTransaction().also { transaction ->
                componentMap.values.forEach { transaction.remove(it) }
            }.commitAllowingStateLoss()

            requestRecreation()
        } else {
            super.onAuthFinished(success)
        }
    }

    /**
     * Checks for payment information and redirects it to [PaymentManager.PaymentProcessor]
     */
    private fun checkPaymentStatus() {
        // Components are scanned in comparator order, and the first placed fragment that is a
        // PaymentProcessor receives the result. If none exists, the early return keeps the result
        // pending for a later call from loadDataOnResume.
        paymentResult?.also { result ->
            screenInfo.components
                    .sortedWith(DesignActivityFindComponentOfTypeInlinedSortedByClosure<ComponentInfo>())
                    .firstOrNull { componentMap[it.id] is PaymentManager.PaymentProcessor }
                    ?.id
                    ?.let { componentMap[it] }
                    ?.let { it as PaymentManager.PaymentProcessor }?.onPaymentFinished(result.first, result.second)
                    ?: return
            // Cleared only after a processor has received the result.
            paymentResult = null
        }
    }

    override fun configureNavigation() {
        val action = getNavigationAction()
        // navigationItem is set before the base configuration runs so that it can use it.
        navigationItem = franchisePrefs.findNavigationItemByAction(action)
        LogHelper.d(TAG, "Navigation state: $navigationItem")
        super.configureNavigation()
    }

    /**
     * Inline and reified so that the is T check works at run time. It scans in the same comparator
     * order as payment routing and returns null when no placed component matches.
     */
    inline fun <reified T> findComponentOfType(): T? {
        return screenInfo.components.sortedWith(DesignActivityFindComponentOfTypeInlinedSortedByClosure<ComponentInfo>())
                .firstOrNull { componentMap[it.id] is T }
                ?.id
                ?.let { componentMap[it] as T }
    }

    override fun provideShareManagerTypes(): List<Int> {
        // The first share provider component decides the available types; without one, all types
        // are offered.
        val allowedByContentProvider = findComponentOfType<ShareContentProvider>()?.getAvailableShareTypes()
        return allowedByContentProvider
                ?: ShareManager.Type.ALL
    }

    /**
     * Without a share provider component, the type is TYPE_NONE.
     */
    override fun provideShareType(): Int = findComponentOfType<ShareContentProvider>()?.getShareContentType()
            ?: ShareContentProvider.TYPE_NONE

    override fun share(@ShareManager.Type type: Int) {
        LogHelper.d(TAG, "Perform sharing in $type")
        // Nothing happens when there is no provider or it returns no content.
        findComponentOfType<ShareContentProvider>()?.getShareContent()?.let { startSharing(type, it) }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        LogHelper.d(TAG, "Call onScreenPrepared for components")
        // Every placed component is prepared first, then any pending payment result is retried.
        componentMap.values.forEach {
            it.onScreenPrepared()
        }
        checkPaymentStatus()
    }

    @SuppressLint("WrongConstant")
    override fun onNavigationSelected(action: String) {
        // The drawer closes even when the current action is selected again, but then no navigation
        // starts.
        provideDrawerLayout()?.closeDrawer(GravityCompat.START)
        if (getNavigationAction() == action) return
        startDesignNavigation(this, action)
    }

    override fun parsePaymentResult(requestCode: Int, data: Intent?) {
        super.parsePaymentResult(requestCode, data)
        // The result is stored first, so if no processor is placed yet it is still delivered on a
        // later resume.
        paymentResult = requestCode to data
        checkPaymentStatus()
    }

    override fun getSharedViewManager(): SharedViewManager = sharedViewManager

    override fun provideClubPrefs(): ClubPrefs = clubPrefs

    override fun provideFranchisePrefs(): FranchisePrefs = franchisePrefs

    override fun provideSpellingHelper(): SpellingResHelper = spellingResHelper

    /**
     * Styles the view with the given palette provider, by default this activity, and returns the
     * same view for chaining.
     */
    fun <T : View> withPalette(view: T, provider: ColorStyler.PaletteProvider = this): T {
        ColorStyler.apply(view, provider)
        return view
    }

    /**
     * Called before the options menu is shown.
     * Implement the method if you need to update the menu content based on some conditions.
     * @param menu A menu object that represents activity's options menu
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The title is refreshed on each menu preparation, so a provider component's title appears
        // once that component is in componentMap.
        updateTitle()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun putPinnableInfo(data: PinnableParamInfo): Boolean {
        // The id is wrapped in a bare ComponentInfo and the paramId in a Bundle. A new fragment is
        // placed like a non-single component and prepared at once, while an existing one only gets
        // its param id updated. An unsupported id yields null, and either way the result is true.
        getComponentDetails(screenInfo.id, ComponentInfo(data.id), Bundle().putParamId(data.paramId))?.let { details ->
            if (!details.fragment.isAdded) {
                addComponentForNonSingleType(details)
                details.fragment.onScreenPrepared()
            } else {
                details.fragment.updateParamId(data.paramId)
            }
        } ?: return true
        return true
    }

    override fun startAuthActivity() {
        startDesignAuth(this, BaseActivity.REQUEST_AUTH)
    }

    /**
     * Binds a screen name and component description to the fragment that renders it.
     */
    data class ComponentDetails(val screen: String, val info: ComponentInfo, val fragment: DesignFragment)

    /**
     * Only the visible page's fragment is resumed, by the behavior flag passed to
     * FragmentPagerAdapter.
     */
    inner class DesignTabPagerAdapter(fragmentManager: FragmentManager, private val componentList: List<ComponentDetails>)
        : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * The page last set as primary, or null before the first setPrimaryItem call.
         */
        var currentComponent: ComponentDetails? = null

        override fun getItem(position: Int): DesignFragment = componentList[position].fragment

        /**
         * A fragment without a title shows an empty tab label.
         */
        override fun getPageTitle(position: Int): CharSequence = componentList[position].fragment
                .getTitle(applicationContext, spellingResHelper) ?: ""

        override fun getCount(): Int = componentList.size

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            // Recorded before delegating, so currentComponent matches the page the pager is making
            // primary.
            currentComponent = componentList[position]
            super.setPrimaryItem(container, position, `object`)
        }
    }
}
