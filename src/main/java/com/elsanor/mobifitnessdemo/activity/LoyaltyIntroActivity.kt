/*
 * Shows the loyalty introduction text in a simple list-item layout, passing POINTS to the base
 * onCreate, and uses loyaltyText when no intro is set; its text view may be absent.
 */
package com.elsanor.mobifitnessdemo.activity

import android.os.Bundle
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo
import com.elsanor.mobifitnessdemo.mvp.presenter.SimplePresenter
import javax.inject.Inject

/**
 * Introduces the loyalty program with the franchise's intro text.
 */
class LoyaltyIntroActivity : BaseMvpActivity<SimplePresenter>() {

    @Inject
    lateinit var mvpPresenter: SimplePresenter

    override fun getPresenter(): SimplePresenter = mvpPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState, R.layout.design_simple_list_item, NavigationActionInfo.POINTS, false)
        findViewById<TextView>(android.R.id.text1)?.text = franchisePrefs.loyaltyIntro ?: franchisePrefs.loyaltyText
    }
}
