package com.elsanor.mobifitnessdemo.ui.dialog

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Collects the arguments of a [BaseDialogFragment]; [T] is the concrete builder.
 */
@Suppress("UNCHECKED_CAST")
open class BaseDialogBuilder<T : BaseDialogBuilder<T>>(val context: Context?) {

    val args = Bundle()

    private var targetFragment: Fragment? = null

    fun setTitle(title: CharSequence?): T = apply { args.putCharSequence(BaseDialogFragment.ARG_TITLE, title) } as T

    fun setTitle(@StringRes titleResId: Int): T = apply { args.putInt(BaseDialogFragment.ARG_TITLE_RES, titleResId) } as T

    fun setCancelable(cancelable: Boolean): T = apply { args.putBoolean(BaseDialogFragment.ARG_CANCELABLE, cancelable) } as T

    /**
     * The code the listener gets back with the answer.
     */
    fun setRequestCode(requestCode: Int): T = apply { args.putInt(BaseDialogFragment.ARG_REQUEST_CODE, requestCode) } as T

    /**
     * Extras returned to the listener with the answer.
     */
    fun setParams(params: Bundle): T = apply { args.putBundle(BaseDialogFragment.ARG_PARAMS, params) } as T

    /**
     * The fragment that gets the answer; it must be shown with the same fragment manager.
     */
    fun setTargetFragment(fragment: Fragment): T = apply { targetFragment = fragment } as T

    @Suppress("DEPRECATION")
    fun <F : BaseDialogFragment<*>> build(type: Class<F>): F = type.newInstance().also { dialog ->
        dialog.arguments = Bundle(args)
        targetFragment?.let { dialog.setTargetFragment(it, args.getInt(BaseDialogFragment.ARG_REQUEST_CODE)) }
    }
}
