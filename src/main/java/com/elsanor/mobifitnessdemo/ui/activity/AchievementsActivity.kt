/*
 * Shows two fixed local components as tabs in a ViewPager. getScreenInfo keeps the base screen
 * info but swaps its component list for the IMT calculator and pulse components.
 * populateFrameWithComponents registers each resulting fragment in componentMap by id, builds the
 * pager adapter, and binds the tab layout to the pager. onCreate assigns the pager, tab layout and
 * tab container, which populateFrameWithComponents relies on, so they must be set before it runs.
 */
package com.elsanor.mobifitnessdemo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ComponentInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.ScreenInfo
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppLinearLayout

class AchievementsActivity : DesignActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenPager = findViewById<ViewPager>(R.id.screenPager)
        screenTabLayout = findViewById<TabLayout>(R.id.screenTabLayout)
        screenTabs = findViewById<AppLinearLayout>(R.id.screenTabs)
    }

    override fun getActivityTitle(): String? {
        // The localized achievement title is used only when the base class returns no title.
        return super.getActivityTitle() ?: spellingResHelper.getString(R.string.activity_title_achievement)
    }

    override fun getScreenInfo(screenName: String?): ScreenInfo {
        // Whatever components the base info lists are dropped; only these two ids remain.
        return super.getScreenInfo(screenName).copy(components = listOf(
                ComponentInfo("local/achievements_imt_calculator"),
                ComponentInfo("local/achievements_pulse")
        ))
    }

    override fun populateFrameWithComponents(list: List<ComponentDetails>) {
        list.forEach {
            // put replaces on a duplicate id, so the last fragment with a given id wins.
            componentMap.put(it.info.id, it.fragment)
        }

        screenPager.apply {
            adapter = DesignTabPagerAdapter(supportFragmentManager, list)
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // On each page change, the adapter's current component id is looked up in
                // componentMap, and that fragment is told the screen is prepared only if it is
                // already resumed.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    (adapter as? DesignTabPagerAdapter)?.currentComponent?.info?.id?.let {
                        (componentMap[it] as DesignFragment?)?.let {
                            if (it.isResumed) {
                                it.onScreenPrepared()
                            }
                        }
                    }
                }

            })
        }

        // Tabs are created from the pager's adapter, so this must come after the adapter is set
        // above.
        screenTabLayout.setupWithViewPager(screenPager)
        screenTabs.visibility = View.VISIBLE
    }

    override fun getScreenName() = "local/achievements"

    override fun getNavigationAction() = "achievements"

    companion object {

        /**
         * Plain intent with no extras; the components come from getScreenInfo.
         */
        fun createIntent(context: Context) = Intent(context, AchievementsActivity::class.java)

    }
}
