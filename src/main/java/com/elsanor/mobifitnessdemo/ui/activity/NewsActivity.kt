/*
 * Shows the news screen's components and, when the franchise enables video, appends the components
 * of the "video" screen. If the combined list has more than one entry, each fragment is registered
 * in componentMap by component id and the list is shown as pager tabs. Otherwise the base
 * single-frame layout is used. The pager and tab views are looked up in onCreate.
 */
package com.elsanor.mobifitnessdemo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment

class NewsActivity : DesignActivity() {

    override fun getActivityTitle(): String =
            super.getActivityTitle() ?: spellingResHelper.getString(R.string.activity_title_news)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenPager = findViewById(R.id.screenPager)
        screenTabLayout = findViewById(R.id.screenTabLayout)
        screenTabs = findViewById(R.id.screenTabs)
    }

    override fun populateFrameWithComponents(components: List<ComponentDetails>) {
        val isAuthorized = accountPrefs.isLoggedIn
        // Video components are filtered for the current user: a signed-out user keeps only those
        // without isAuthRequired, and mapNotNull drops entries for which getComponentDetails
        // returns null.
        val videoComponents = if (franchisePrefs.features.isVideoEnabled) {
            with(getScreenInfo("video")) {
                this.components
                        .filter { isAuthorized || !it.isAuthRequired }
                        .mapNotNull { getComponentDetails(screen = id, info = it) }
            }
        } else emptyList()
        with(if (videoComponents.isEmpty()) components else listOf(components, videoComponents).flatten()) {
            // For example, one news component and video disabled gives size 1, so the base layout
            // is used and the tab strip stays hidden.
            if (size > 1) {
                forEach {
                    with(componentMap) {
                        put(it.info.id, it.fragment)
                    }
                }
                screenPager.adapter = DesignTabPagerAdapter(supportFragmentManager, this)
                screenPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    // On a page change, the fragment registered under the current component's id
                    // is told its screen is prepared, but only if it is a DesignFragment that is
                    // already resumed.
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        (screenPager.adapter as DesignTabPagerAdapter).currentComponent?.info?.id?.let {
                            with(componentMap[it]) {
                                if (this is DesignFragment && isResumed) onScreenPrepared()
                            }
                        }
                    }
                })
                screenTabLayout.setupWithViewPager(screenPager)
                screenTabs.visibility = View.VISIBLE
            } else {
                super.populateFrameWithComponents(components)
            }
        }
    }

    override fun getNavigationAction(): String = "news"

    override fun getScreenName() = "news"

    companion object {

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, NewsActivity::class.java)
    }
}
