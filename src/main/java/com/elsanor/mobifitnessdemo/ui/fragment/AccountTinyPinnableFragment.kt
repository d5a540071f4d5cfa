/*
 * Shows a short account title pinned to the top of its screen, hidden until the presenter delivers
 * data. The parameter id goes to the presenter when the screen is ready, and again when it changes
 * while the fragment is resumed. Each result sets the title's visibility and fills the account
 * title template.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountTinyPinnablePresenter
import com.elsanor.mobifitnessdemo.mvp.view.AccountTinyPinnableView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AccountShortPinnableViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment

class AccountTinyPinnableFragment :
    DesignMvpFragment<AccountTinyPinnableView, AccountTinyPinnablePresenter>(),
    AccountTinyPinnableView
{
    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null) =
            AccountTinyPinnableFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).also { bundle?.let { pBundle -> it.putAll(pBundle) } } }
    }

    override val pinnableType : String = "top"

    override fun getComponentName() = "local/account_tiny_info"

    // Bound in onViewCreated; any access before that, such as an earlier onDataLoaded, throws
    // because the property is lateinit.
    private lateinit var accountTinyInfoTitleView: TextView

    override fun getCanvasLayoutId(variant: String) = R.layout.component_account_tiny_info_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accountTinyInfoTitleView = view.findViewById(R.id.accountTinyInfoTitleView)
        accountTinyInfoTitleView.isVisible = false
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.setData(getParameterId())
    }

    override fun updateParamId(paramId: String) {
        super.updateParamId(paramId)
        // While the fragment is not resumed, the presenter is not asked to reload here.
        if (isResumed) {
            presenter.setData(getParameterId())
        }
    }

    override fun onDataLoaded(data: AccountShortPinnableViewModel) {
        accountTinyInfoTitleView.isVisible = data.visible
        // The text is filled even when data.visible is false, so it is already set if a later
        // update shows the title.
        accountTinyInfoTitleView.text = getString(R.string.account_title_template, data.title)
    }
}
