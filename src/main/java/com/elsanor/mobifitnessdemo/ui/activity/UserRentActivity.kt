/*
 * Shows the user's rentals as a single component with the id "my_rental", whose arguments carry
 * the param id. getIntent builds the launch intent, and can add FLAG_ACTIVITY_CLEAR_TOP. When a
 * new intent is delivered to an existing instance, every hosted component fragment is told the
 * screen is prepared again.
 */
package com.elsanor.mobifitnessdemo.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.provideComponentsInfo
import com.elsanor.mobifitnessdemo.utils.putParamId

class UserRentActivity : DesignActivity() {

    override fun getScreenTitle(): String {
        return getString(R.string.screen_my_rent_title)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Lets each component refresh when the activity is reused rather than recreated.
        componentMap.values.forEach(DesignFragment::onScreenPrepared)
    }

    override fun getNavigationAction(): String {
        return "rental_booked"
    }

    override fun getScreenName(): String {
        return "my_rental"
    }

    companion object {

        fun getIntent(activity: Activity, paramId: String = "", clearTop: Boolean = false): Intent {
            val component = "my_rental"
            val intent = Bundle().putParamId(paramId)
            return Intent(activity, UserRentActivity::class.java)
                .provideComponentsInfo(mapOf(component to intent))
                .apply { if (clearTop) addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
        }
    }
}
