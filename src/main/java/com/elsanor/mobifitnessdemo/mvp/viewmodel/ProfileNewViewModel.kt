/*
 * Holds the state a profile screen shows: customer details, barcode card, relatives, debt,
 * deposits, active services split into three typed groups, visits and purchase history. Every
 * property is a val with a default, so an empty instance can be built and changed through copy.
 * The nested data classes give the shape of each list entry.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.CustomerCard
import com.elsanor.mobifitnessdemo.api.models.PhoneMask
import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.database.ActiveService.ServiceType
import com.elsanor.mobifitnessdemo.database.ActiveService.ServiceType.MEMBERSHIP
import com.elsanor.mobifitnessdemo.database.ActiveService.ServiceType.PACKAGE
import com.elsanor.mobifitnessdemo.database.ActiveService.ServiceType.SERVICE
import com.elsanor.mobifitnessdemo.domain.model.dto.ReferralCode
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.model.dto.CardBarcodeDto
import org.joda.time.DateTime

/**
 * Because every parameter has a default, ProfileNewViewModel() gives a blank placeholder with
 * isLoading false and a null moneyFormat.
 */
data class ProfileNewViewModel(
    val customerId: String = "",

    val customerInfo: CustomerInfo = CustomerInfo(),
    val card: CardBarcodeDto = CardBarcodeDto(),

    val relatives: List<CustomerRelative> = listOf(),

    val debtSize: Float = 0f,

    val paymentsEnabled: Boolean = false,
    val deposits: List<Deposit> = listOf(),
    val membershipServices: GroupService = GroupService(MEMBERSHIP),
    val packageServices: GroupService = GroupService(PACKAGE),
    val singleServices: GroupService = GroupService(SERVICE),

    val visits: List<Visit> = listOf(),

    val purchaseHistory: PurchaseHistory = PurchaseHistory(),

    val phoneMask: PhoneMask = PhoneMask.empty,
    val moneyFormat: MoneyFormat? = null,
    val logoutAllowed: Boolean = false,
    val isLoading: Boolean = false
) {
    /**
     * Stored once when the instance is built, not a getter, so copy recomputes it from the new
     * customerInfo. With phone, name and club all blank or whitespace it is true; a non-blank
     * phone alone makes it false.
     */
    val isEmpty = customerInfo.phone.isBlank()
        && customerInfo.name.isBlank()
        && customerInfo.club.isBlank()

    /**
     * debt is a Number, so it can hold an Int or a Float; the default 0 is an Int.
     */
    data class CustomerRelative(
        val id: String = "",
        val name: String = "",
        val relationship: String = "",
        val imageUrl: String = "",
        val debt: Number = 0
    )

    data class CustomerInfo(
        val phone: String = "",
        val name: String = "",
        val card: String = "",
        val club: String = "",
        val hasDocuments: Boolean = false,
        val giftCertificateEnable: Boolean = false,
        val cards: List<CustomerCard> = listOf(),
        val temporaryPass: Boolean = false,
        val referralCodes: List<ReferralCode> = listOf(),
        val isCardEnabled: Boolean = false
    )

    data class Deposit(
        val id: String = "",
        val title: String = "",
        val balance: Float = 0f,
        val type: String = "",
        val isSelectEnabled: Boolean = false
    )

    /**
     * type has no default, so each group must name its ServiceType; detailsEnabled defaults to
     * true.
     */
    data class GroupService(
        val type: ServiceType,
        val detailsEnabled: Boolean = true,
        val items: List<ActiveService> = listOf()
    ) {
        // A getter, so it is checked again on every access against items.
        val isEmpty: Boolean get() = items.isEmpty()
    }

    /**
     * time defaults to DateTime(0L), the Unix epoch, rather than null.
     */
    data class Purchase(
        val title: String = "",
        val time: DateTime = DateTime(0L),
        val cost: Float = 0f
    )

    /**
     * startDate and endDate may be null, unlike Purchase.time.
     */
    data class Visit(
        val id: String = "",
        val startDate: DateTime? = null,
        val endDate: DateTime? = null,
        val trainer: String = "",
        val trainerPosition: String = "",
        val workout: String = "",
        val room: String = "",
        val count: Float = 0f,
        val status: String = "",
        val arrivalStatus: String = ""
    )

    /**
     * Pairs one deposit with its purchases; the default deposit has empty fields and a zero
     * balance.
     */
    data class PurchaseHistory(
        val deposit: Deposit = Deposit(),
        val items: List<Purchase> = listOf()
    )
}
