/*
 * Shows a title line pinned to the top of its screen, hidden until the presenter reports a state.
 * The presenter gets the parameter id when the screen is ready. It gets the id again whenever the
 * id changes while the fragment is resumed. Each state then sets the title's visibility and text.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountPinnedInfoPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AccountPinnedInfoView
import com.elsanor.mobifitnessdemo.mvp.viewstate.AccountPinnedInfoViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment

class AccountPinnedInfoFragment :
    DesignMvpFragment<AccountPinnedInfoView, AccountPinnedInfoPresenter>(),
    AccountPinnedInfoView
{
    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null) =
            AccountPinnedInfoFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).also { bundle?.let { pBundle -> it.putAll(pBundle) } } }
    }

    override fun getComponentName() = "local/account_pinned_info"

    override fun getCanvasLayoutId(variant: String) = R.layout.component_account_pinned_info_canvas

    // Nullable and cleared in onDestroyView, so the safe calls drop a state that arrives while
    // there is no view.
    private var titleView: TextView? = null

    override val pinnableType : String = "top"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.accountPinnedInfoTitleView)
        titleView?.isVisible = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        titleView = null
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.setData(getParameterId())
    }

    override fun updateParamId(paramId: String) {
        super.updateParamId(paramId)
        // While the fragment is not resumed, the new id is not sent to the presenter here.
        if (isResumed) {
            presenter.setData(getParameterId())
        }
    }

    override fun onStateChanged(data: AccountPinnedInfoViewState) {
        titleView?.isVisible = data.visible
        titleView?.text = getTitle(data)
    }

    // A type of exactly "shop" uses the shop title template; any other type uses the account
    // template.
    private fun getTitle(data: AccountPinnedInfoViewState) = if (data.type == "shop") {
        getString(R.string.pinned_shop_info_title_template, data.title)
    } else {
        getString(R.string.account_title_template, data.title)
    }

}
