/*
 * Bundles a customer's account settings and derives display values from them. Card, phone and
 * login state come from the customer, loyalty status comes from the balance's total credits, and
 * the full name is ordered by locale. newInstance returns an all-default instance flagged as a
 * stub.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

import com.elsanor.mobifitnessdemo.api.models.Balance
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.api.models.NotificationType
import com.elsanor.mobifitnessdemo.application.Config
import java.util.Locale

data class AccountSettings(
    val defaultClubId: String = "",
    val barcodeType: String = "",
    val balance: Balance = Balance(),
    val status: Status = Status(),
    val countryId: Long = 0,
    val customer: Customer = Customer(),
    val isEditAllowed: Boolean = true,
    val locale: String = "",
    val notificationType: NotificationType = NotificationType.USER_SCHEDULE,
    val relatives: Map<String, CustomerRelative> = emptyMap(),
    val isStub: Boolean = false,
    val showBonusRankInApi: Boolean = false
) {

    val card: String
        get() = customer.primaryCard

    val phone: String
        get() = customer.phone

    val isLoggedIn: Boolean
        get() = customer.isLoggedIn()

    fun getCurrentStatusText(statuses: List<Status>): String {
        return getCurrentStatus(statuses)?.title.orEmpty()
    }

    /**
     * With statuses in ascending threshold order, this returns the last one reached. For example,
     * thresholds 0, 100 and 500 with 250 credits give the 100 status, and below 0 it returns null.
     */
    fun getCurrentStatus(statuses: List<Status>): Status? {
        val totalCredits = balance.totalCredits.toDouble()
        return statuses.lastOrNull { it.totalCredits <= totalCredits }
    }

    /**
     * Returns the first threshold above the credits. With thresholds 0, 100 and 500 and 250
     * credits it gives 500, and past the top it returns null.
     */
    fun getNextStatus(statuses: List<Status>): Status? {
        val totalCredits = balance.totalCredits.toDouble()
        return statuses.firstOrNull { it.totalCredits > totalCredits }
    }

    /**
     * Spanish locales order the name first, last, middle; all others order it last, first, middle.
     * An empty middleName leaves a trailing space.
     */
    fun getLocalisedFullName(locale: Locale = Locale.getDefault()): String {
        return if (Config.isSpanishLocale(locale)) {
            "${customer.firstName} ${customer.lastName} ${customer.middleName}"
        } else {
            "${customer.lastName} ${customer.firstName} ${customer.middleName}"
        }
    }

    companion object {

        fun newInstance(): AccountSettings {
            return AccountSettings(isStub = true)
        }
    }
}
