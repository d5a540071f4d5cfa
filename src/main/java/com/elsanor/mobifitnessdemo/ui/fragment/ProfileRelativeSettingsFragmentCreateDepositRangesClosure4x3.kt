/*
 * Formats a number as money text with the fragment's MoneyFormat.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

internal class ProfileRelativeSettingsFragmentCreateDepositRangesClosure4x3(
    private val fragment: ProfileRelativeSettingsFragment
) : Function1<Number, String> {
    override fun invoke(it: Number): String {
        // The format is fetched again on every call rather than cached.
        val format: MoneyFormat? = fragment.getMoneyFormat()
        // When getMoneyFormat returns null, the result is an empty string.
        return format?.format(it) ?: ""
    }
}
