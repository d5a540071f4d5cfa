/*
 * Hosts a gift-certificate screen where the user types a code and the fragment hands it to the
 * presenter for checking. When a certificate comes back through showBottomSheet, the fragment
 * opens a bottom sheet and registers itself as that sheet's listener. Confirming there leads to
 * onCertificateActivate, which calls presenter.activateCertificate. Success arrives through
 * showSuccessView, and failures arrive through showErrorDialog. onDataLoaded only switches the
 * loading overlay on and off.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.CertificateType
import com.elsanor.mobifitnessdemo.database.GiftCertificate
import com.elsanor.mobifitnessdemo.mvp.presenter.CheckGiftCertificatePresenter
import com.elsanor.mobifitnessdemo.mvp.view.CheckGiftCertificateView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CheckGiftCertificateViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignActivateCertificateSuccess
import com.elsanor.mobifitnessdemo.ui.dialog.ActivateCertificateBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.ActivateCertificateBottomSheetDialogFragment.ActivateCertificateListener
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialEditText4
import com.elsanor.mobifitnessdemo.utils.getParamId
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank

class CheckGiftCertificateFragment : DesignMvpFragment<CheckGiftCertificateView, CheckGiftCertificatePresenter>(),
    CheckGiftCertificateView, ActivateCertificateListener {

    private lateinit var inputCertificateField: AppMaterialEditText4
    private lateinit var activateCertificateButton: Button
    private lateinit var loadingView: View

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_activate_certificate_canvas
    }

    override fun getCardsLayoutId(variant: String): Int {
        return R.layout.component_activate_certificate_cards
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // initView runs first so the lateinit views are bound before anything else touches them.
        // Missing arguments or a missing param id both fall back to an empty string, so setData
        // never receives null.
        presenter.setData(arguments?.getParamId() ?: "")
    }

    override fun getComponentName() = "profile_certificate_check"

    override fun onDestroyView() {
        super.onDestroyView()
        // Presenter data is cleared after the base teardown, so nothing tied to this view is kept
        // for the next onViewCreated.
        presenter.clearData()
    }

    private fun initView(view: View) {
        inputCertificateField =
            view.findViewById(R.id.certificate_input_field)
        activateCertificateButton =
            view.findViewById(R.id.activate_certificate_button)
        loadingView =
            view.findViewById(R.id.loading_view)

        // Assigning the filters array replaces any filters set in the layout. AllCaps upper-cases
        // typed and pasted text alike.
        inputCertificateField.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        inputCertificateField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // A null Editable counts as empty. A field holding only spaces still enables the
            // button, and the click then sends an empty string after trimming.
            override fun afterTextChanged(p0: Editable?) {
                activateCertificateButton.isEnabled = (p0?.isNotEmpty() ?: false)
            }
        })
        // The watcher fires only on later edits, so the initial state has to be set here, for
        // example when text is restored.
        activateCertificateButton.isEnabled = (inputCertificateField.getText()?.isNotEmpty() ?: false)
        activateCertificateButton.setOnClickListener {
            // Surrounding whitespace is dropped before the check, so "  AB12 " is sent as "AB12".
            presenter.checkCertificate(inputCertificateField.getText()?.trim().toString())
        }
    }

    override fun onDataLoaded(data: CheckGiftCertificateViewState) {
        loadingView.visibility = if (data.isLoading) View.VISIBLE else View.GONE
    }

    override fun showBottomSheet(giftCertificate: GiftCertificate, currencySign: String) {
        // Passing this as the listener routes the sheet's confirmation back to
        // onCertificateActivate.
        ActivateCertificateBottomSheetDialogFragment.show(childFragmentManager, giftCertificate, currencySign, this)
    }

    override fun showErrorDialog(errorText: String) {
        AlertDialogFragment.AlertDialogBuilder(requireContext())
            .setMessage(errorText.takeIfNotBlank() ?: resources.getString(R.string.error_something_went_wrong))
            .setPositiveButtonText(R.string.ok)
            .build()
            .show(childFragmentManager, null)
    }

    override fun showSuccessView(type: CertificateType, profileScreenParamId: String) {
        // The sheet is dismissed before the success screen starts, so it is not left open behind
        // it.
        hideBottomSheet()
        startDesignActivateCertificateSuccess(this, profileScreenParamId, type.type)
    }

    override fun onCertificateActivate(doOnError: () -> Unit) {
        // The sheet's error callback is passed on unchanged, so the presenter decides when it
        // runs.
        presenter.activateCertificate(doOnError)
    }

    private fun hideBottomSheet() {
        val dialog =
            childFragmentManager.findFragmentByTag("ActivateCertificateBottomSheetDialog") as? ActivateCertificateBottomSheetDialogFragment

        dialog?.dismiss()
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null) = CheckGiftCertificateFragment().apply {
            // The screen bundle is built first, then the extra bundle is merged into it, so its
            // keys overwrite any of the same name.
            arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
        }
    }
}
