/*
 * Hosts a screen where the user enters a promo code and passes it to the presenter for
 * confirmation. A code reaches confirmPromoCode by three routes: the keyboard send action, the
 * confirm button, and the menu reset, which clears the field and submits an empty code. The
 * presenter gets the screen's id in onScreenReady. The view callbacks onDataChanged and
 * finishWithResult fill the field and end the activity with a result code. The field views are
 * looked up in onViewCreated, so every listener and callback that touches them needs that to have
 * run first.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.PromoCodeEditPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PromoCodeEditView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.utils.KeyboardHelper
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialEditText4
import com.elsanor.mobifitnessdemo.utils.getParamId

class PromoCodeEditFragment :
    DesignMvpFragment<PromoCodeEditView, PromoCodeEditPresenter>(),
    PromoCodeEditView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KeyboardHelper()
            .setFragment(this)
            .setLifecycleOwner(this)
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.schedule_filter_activity_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the reset item is handled here; any other item goes to the base class.
        return if (item.itemId == R.id.menu_reset) {
            promoCodeEditField.text?.clear()
            // The field is not read here: an empty string is sent directly, so reset both clears
            // the field and tells the presenter the code is now empty.
            presenter.confirmPromoCode("")
            true
        } else super.onOptionsItemSelected(item)
    }


    /**
     * These are assigned in onViewCreated; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var promoCodeEditField: AppMaterialEditText4
    private lateinit var promoCodeEditClearView: AppIconView
    private lateinit var promoCodeEditConfirmButton: AppMaterialButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        promoCodeEditField = view.findViewById(R.id.promoCodeEditField)
        promoCodeEditClearView = view.findViewById(R.id.promoCodeEditClearView)
        promoCodeEditConfirmButton = view.findViewById(R.id.promoCodeEditConfirmButton)
        // Makes the keyboard action button report IME_ACTION_SEND, which the editor action
        // listener below checks for.
        promoCodeEditField.imeOptions = EditorInfo.IME_ACTION_SEND

        promoCodeEditField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The clear icon is shown only while there is text; whitespace alone counts as
                // text here.
                promoCodeEditClearView.isVisible = !s.isNullOrEmpty()
            }
        })

        promoCodeEditField.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                promoCodeEditField.clearFocus()
                // Focus is dropped first, then the trimmed text is submitted. Any other editor
                // action returns false and is left to default handling.
                presenter.confirmPromoCode(getFieldPromoCode())
                true
            } else false
        }

        promoCodeEditClearView.setOnClickListener {
            promoCodeEditField.text?.clear()
        }

        promoCodeEditConfirmButton.setOnClickListener {
            presenter.confirmPromoCode(getFieldPromoCode())
        }
    }

    /**
     * Trims surrounding whitespace, so "  ABC " becomes "ABC"; null text gives an empty string.
     */
    private fun getFieldPromoCode(): String {
        return promoCodeEditField.text?.toString()?.trim() ?: ""
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // If there are no arguments or no id, the presenter receives an empty string.
        presenter.setData(arguments?.getParamId() ?: "")
    }

    override fun getComponentName(): String {
        return "payment_promocode_confirmation"
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_promo_code_edit_canvas
    }

    override fun getCardsLayoutId(variant: String): Int {
        return R.layout.component_promo_code_edit_cards
    }

    override fun onDataChanged(promoCode: String) {
        // The field is filled only when it is blank, so text the user has typed is never replaced;
        // a field holding only spaces counts as blank and is overwritten.
        if (promoCodeEditField.text.isNullOrBlank()) {
            promoCodeEditField.setText(promoCode)
        }
    }

    override fun finishWithResult(fired: Boolean) {
        // true maps to RESULT_OK and false to RESULT_CANCELED; if the fragment has no activity,
        // neither call runs.
        activity?.setResult(if(fired) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        activity?.finish()
    }

    companion object {

        fun newInstance(screen: String, bundle: Bundle? = null): PromoCodeEditFragment {
            val fragment = PromoCodeEditFragment()
            val argBundle = DesignFragment.getArgBundle(screen)
            // The caller's entries are added after the screen entries, so any shared key takes the
            // caller's value.
            bundle?.let { argBundle.putAll(it) }
            with(fragment) {
                arguments = argBundle
            }
            return fragment
        }
    }
}
