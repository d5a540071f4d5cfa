/*
 * Opens the login, registration, profile, membership, card, barcode, certificate and loyalty
 * screens. Most functions pass a DesignId screen id to openScreen with arguments: usually
 * paramArgs of one id, sometimes a Bundle filled here. The Fragment versions that take a
 * requestCode let a result come back to that fragment. The SMS code step and the service details
 * screen build their Intents directly, so they can add an extra or give arguments to two
 * components. Pairs of a top-level function and an Activity extension reach the same screen.
 */
@file:JvmName("NavigationProfile")

package com.elsanor.mobifitnessdemo.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.ui.activity.AuthConfirmActivity
import com.elsanor.mobifitnessdemo.ui.fragment.AuthOutgoingFragment
import com.elsanor.mobifitnessdemo.ui.fragment.BarcodeFragment
import com.elsanor.mobifitnessdemo.ui.fragment.GiftCertificateActivationSuccessFragment

// region Authorization

fun Fragment.startDesignAuthOutgoing(method: String, phone: String, requestCode: Int) = openScreen(
    DesignId.SCREEN_ID_AUTH_OUTGOING,
    args = Bundle().apply {
        // The keys come from AuthOutgoingFragment, so the started screen finds the method and
        // phone under those names. requestCode routes the result back to this fragment.
        putString(AuthOutgoingFragment.PARAM_METHOD, method)
        putString(AuthOutgoingFragment.PARAM_PHONE, phone)
    },
    requestCode = requestCode
)

/**
 * Opens the code confirmation for [phone]; the screen answers RESULT_OK once logged in
 * and [resultRegistrationCode] when the phone has no account yet.
 */
fun Fragment.startDesignSmsCode(phone: String, requestCode: Int = 1, resultRegistrationCode: Int) {
    // requireContext() throws IllegalStateException when the fragment is not attached. requestCode
    // has a default but comes before resultRegistrationCode, so a caller that relies on the
    // default must name the last argument, as in startDesignSmsCode(phone, resultRegistrationCode
    // = 5).
    val intent = AuthConfirmActivity.createIntent(requireContext(), phone)
        .putExtra(EXTRA_RESULT_REGISTRATION_CODE, resultRegistrationCode)
    // Started from the fragment itself, so this fragment's onActivityResult receives the answer
    // under requestCode.
    startActivityForResult(intent, requestCode)
}

/**
 * The extra name under which resultRegistrationCode is sent; renaming it changes the key the
 * confirmation screen receives.
 */
private const val EXTRA_RESULT_REGISTRATION_CODE = "EXTRA_RESULT_REGISTRATION_CODE"

/**
 * data may be null and is passed to paramArgs unchanged.
 */
fun Fragment.startDesignRegistration(data: String?, requestCode: Int) =
    openScreen(DesignId.SCREEN_ID_REGISTRATION, args = paramArgs(data), requestCode = requestCode)

fun Fragment.startDesignRegistrationWelcome(requestCode: Int) =
    openScreen(DesignId.SCREEN_ID_WELCOME, requestCode = requestCode)

fun Fragment.startDesignRefilling(requestCode: Int) =
    openScreen(DesignId.SCREEN_ID_PROFILE_FIELDS_REFILL, requestCode = requestCode)

// endregion

// region Profile

fun startDesignProfile(activity: Activity, paramId: String) =
    activity.openScreen(DesignId.SCREEN_ID_PROFILE, args = paramArgs(paramId))

/**
 * Renamed for the JVM like the other From variants, since both functions would otherwise share the
 * static signature (Activity, String).
 */
@JvmName("startDesignProfileFrom")
fun Activity.startDesignProfile(paramId: String) = startDesignProfile(this, paramId)

/**
 * Opens the profile of [paramId]; with [closeCurrent] the current screen is closed, so back leads where the profile was.
 */
fun Activity.startDesignProfileNew(paramId: String, closeCurrent: Boolean = false) {
    // startActivity comes before finish(). With the default false, the caller stays on the back
    // stack under the profile.
    startDesignProfile(this, paramId)
    if (closeCurrent) finish()
}

fun Activity.startDesignProfileNewEdit(paramId: String) =
    openScreen(DesignId.SCREEN_ID_PROFILE_EDIT, args = paramArgs(paramId))

fun Activity.startDesignProfileNewDebt(paramId: String) =
    openScreen(DesignId.SCREEN_ID_PROFILE_DEBT, args = paramArgs(paramId))

fun Activity.startProfileDocuments(paramId: String) =
    openScreen(DesignId.SCREEN_ID_PROFILE_DOCUMENTS, args = paramArgs(paramId))

fun Activity.startDesignRelativeSettings(paramId: String) =
    openScreen(DesignId.SCREEN_ID_PROFILE_RELATIVE_SETTINGS, args = paramArgs(paramId))

fun startDesignAccountDepositDetails(activity: Activity, paramId: String) =
    activity.openScreen(DesignId.SCREEN_ID_PROFILE_ACCOUNT_DEPOSIT_DETAILS, args = paramArgs(paramId))

@JvmName("startDesignAccountDepositDetailsFrom")
fun Activity.startDesignAccountDepositDetails(paramId: String) = startDesignAccountDepositDetails(this, paramId)

fun startDesignAccountBalanceReplenishment(activity: Activity, paramId: String) =
    activity.openScreen(DesignId.SCREEN_ID_PROFILE_ACCOUNT_DEPOSIT_REPLENISH, args = paramArgs(paramId))

@JvmName("startDesignAccountBalanceReplenishmentFrom")
fun Activity.startDesignAccountBalanceReplenishment(paramId: String) = startDesignAccountBalanceReplenishment(this, paramId)

// The visits calendar of the screen shows the same service
fun Activity.startDesignProfileServiceDetails(paramId: String) = startActivity(DesignActivity.createDesignIntent(
    this, DesignId.SCREEN_ID_PROFILE_MEMBERSHIP_DETAILS, components = mapOf(
        DesignId.COMPONENT_ID_PROFILE_MEMBERSHIP_DETAILS to paramArgs(paramId),
        DesignId.COMPONENT_ID_FITNESSMANIA_MEMBERSHIP_VISITS_HISTORY_CALENDAR to paramArgs(paramId)
    )
))

/**
 * The history, guest history and freeze screens each take a paramId through paramArgs; only the
 * screen id differs between them.
 */
fun startDesignProfileServiceHistory(activity: Activity, paramId: String) =
    activity.openScreen(DesignId.SCREEN_ID_PROFILE_SERVICE_HISTORY, args = paramArgs(paramId))

@JvmName("startDesignProfileServiceHistoryFrom")
fun Activity.startDesignProfileServiceHistory(paramId: String) = startDesignProfileServiceHistory(this, paramId)

fun startDesignProfileGuestHistory(activity: Activity, paramId: String) =
    activity.openScreen(DesignId.SCREEN_ID_PROFILE_GUEST_HISTORY, args = paramArgs(paramId))

fun startDesignProfileServiceFreezings(activity: Activity, paramId: String) =
    activity.openScreen(DesignId.SCREEN_ID_PROFILE_MEMBERSHIP_FREEZES, args = paramArgs(paramId))

@JvmName("startDesignProfileServiceFreezingsFrom")
fun Activity.startDesignProfileServiceFreezings(paramId: String) = startDesignProfileServiceFreezings(this, paramId)

fun Activity.startDesignProfileServiceFreezingForm(paramId: String) =
    openScreen(DesignId.SCREEN_ID_PROFILE_MEMBERSHIP_ADD_FREEZE, args = paramArgs(paramId))

fun startDesignRenewCard(activity: Activity, paramId: String) =
    activity.openScreen(DesignId.SCREEN_ID_PROFILE_OLD_PROLONGATE, args = paramArgs(paramId))

@JvmName("startDesignRenewCardFrom")
fun Activity.startDesignRenewCard(paramId: String) = startDesignRenewCard(this, paramId)

/**
 * These older profile screens take no arguments and are opened from a fragment with a requestCode.
 */
fun Fragment.startDesignSuspendCard(requestCode: Int) =
    openScreen(DesignId.SCREEN_ID_PROFILE_OLD_FREEZE, requestCode = requestCode)

fun Fragment.startDesignProfileOldEdit(requestCode: Int) =
    openScreen(DesignId.SCREEN_ID_PROFILE_OLD_EDIT, requestCode = requestCode)

fun Activity.startDesignUserCards(customerId: String) =
    openScreen(DesignId.SCREEN_ID_USER_CARDS, args = paramArgs(customerId))

/**
 * Shows the club card [barcode] or, for [isClubPass], the customer's club pass.
 */
fun Activity.startDesignBarcode(
    barcode: String = "",
    isClubPass: Boolean = false,
    customerId: String = "",
    barcodeTitle: String? = null
) = openScreen(
    DesignId.SCREEN_ID_BARCODE,
    args = BarcodeFragment.withArguments(paramArgs(barcode), barcode, isClubPass, customerId),
    title = barcodeTitle
)

fun Fragment.startDesignActivateGiftCertificate(paramId: String) =
    openScreen(DesignId.SCREEN_ID_CHECK_CERTIFICATE, args = paramArgs(paramId))

/**
 * The success screen gets two strings in a Bundle, under keys owned by
 * GiftCertificateActivationSuccessFragment: the profile screen's paramId and the certificate type.
 */
fun startDesignActivateCertificateSuccess(fragment: Fragment, profileScreenParamId: String, certificateType: String) =
    fragment.openScreen(
        DesignId.SCREEN_ID_CERTIFICATE_ACTIVATED_SUCCESS,
        args = Bundle().apply {
            putString(GiftCertificateActivationSuccessFragment.PROFILE_SCREEN_PARAM_ID, profileScreenParamId)
            putString(GiftCertificateActivationSuccessFragment.PARAM_CERTIFICATE_TYPE, certificateType)
        }
    )

// endregion

// region Loyalty

fun Activity.startDesignPoints() = startActivity(getDesignPointsIntent())

/**
 * A Context extension, so the points Intent can be built without an Activity; startDesignPoints
 * starts exactly this Intent.
 */
fun Context.getDesignPointsIntent(): Intent = createScreenIntent(DesignId.SCREEN_ID_POINTS)

/**
 * Opens the referral program sharing the promo [code].
 */
fun startDesignGetPoints(activity: Activity, code: String) =
    activity.openScreen(DesignId.SCREEN_ID_REFERRAL_PROGRAM, args = paramArgs(code))

@JvmName("startDesignGetPointsFrom")
fun Activity.startDesignGetPoints(code: String) = startDesignGetPoints(this, code)

fun Fragment.startDesignPromoCodesList() = openScreen(DesignId.SCREEN_ID_REFERRAL_CODE_LIST)

// endregion
