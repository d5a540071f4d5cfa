/*
 * Opens the app's shopping, payment, news, notification, video and achievement screens. Most
 * functions give a DesignId screen id to openScreen on the calling Activity, sometimes with a
 * component id and that component's arguments. The news and notification functions instead build
 * an Intent with createScreenIntent, which a caller can start or keep. The payment form starts
 * PaymentFormActivity directly. Several screens have a pair of functions: a top-level one that
 * takes the Activity, and an Activity extension that calls it.
 */
@file:JvmName("NavigationContent")

package com.elsanor.mobifitnessdemo.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.ui.activity.PaymentFormActivity
import com.elsanor.mobifitnessdemo.ui.fragment.NewsDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.VideoDetailsFragment

// region Shopping and payment

fun startDesignShopping(activity: Activity, paramId: String) =
    activity.openScreen(DesignId.SCREEN_ID_SHOPPING, args = paramArgs(paramId))

/**
 * Both functions of the pair compile to a static method taking (Activity, String), so the
 * extension needs its own JVM name to avoid a signature clash. Java callers can use either
 * startDesignShoppingFrom or the plain function.
 */
@JvmName("startDesignShoppingFrom")
fun Activity.startDesignShopping(paramId: String) = startDesignShopping(this, paramId)

/**
 * A blank title becomes null, so openScreen gets no title rather than an empty or whitespace one.
 * For example, "" and "  " both pass null, while "Yoga" passes "Yoga".
 */
fun Activity.startDesignSkuDetails(paramId: String, title: String?) = openScreen(
    DesignId.SCREEN_ID_SHOPPING_SKU_DETAILS, args = paramArgs(paramId), title = title?.takeIf { it.isNotBlank() }
)

fun Activity.startDesignShoppingSkuPrices(paramId: String) =
    openScreen(DesignId.SCREEN_ID_SHOPPING_SKU_PRICE_LIST, args = paramArgs(paramId))

fun Activity.startDesignShoppingSkuPriceDetails(paramId: String) =
    openScreen(DesignId.SCREEN_ID_SHOPPING_SKU_PRICE_DETAILS, args = paramArgs(paramId))

fun Activity.startShoppingPurchaseRecipient(paramId: String) =
    openScreen(DesignId.SCREEN_ID_SHOPPING_SKU_CERTIFICATE_RECIPIENT, args = paramArgs(paramId))

/**
 * Opens the payment form for the purchase stored under [paramId].
 */
fun startDesignPaymentForm(activity: Activity, paramId: String) =
    activity.startActivity(PaymentFormActivity.createIntent(activity, paramId))

@JvmName("startDesignPaymentFormFrom")
fun Activity.startDesignPaymentForm(paramId: String) = startDesignPaymentForm(this, paramId)

// endregion

// region News, notifications, video

fun Context.getDesignNewsDetailsIntent(newsId: String): Intent = createScreenIntent(
    DesignId.SCREEN_ID_NEWS_DETAILS, DesignId.COMPONENT_ID_NEWS_DETAILS, NewsDetailsFragment.withNewsId(newsId = newsId)
)

/**
 * Goes through getDesignNewsDetailsIntent, so a started screen and an Intent handed out elsewhere
 * carry the same screen, component and news id.
 */
fun startDesignNewsDetails(activity: Activity, newsId: String) =
    activity.startActivity(activity.getDesignNewsDetailsIntent(newsId))

@JvmName("startDesignNewsDetailsFrom")
fun Activity.startDesignNewsDetails(newsId: String) = startDesignNewsDetails(this, newsId)

fun Context.getDesignNotificationListIntent(): Intent =
    createScreenIntent(DesignId.SCREEN_ID_NOTIFICATIONS, DesignId.COMPONENT_ID_NOTIFICATIONS_LIST)

fun Activity.startDesignVideoPreview(videoId: String) = openScreen(
    DesignId.SCREEN_ID_VIDEO_DETAILS, DesignId.COMPONENT_ID_VIDEO_DETAILS, VideoDetailsFragment.withVideoId(videoId = videoId)
)

// endregion

// region Achievements

fun startDesignAchievementsHelp(activity: Activity) = activity.openScreen(DesignId.SCREEN_ID_ACHIEVEMENTS_HELP)

fun startDesignWeightChart(activity: Activity) = activity.openScreen(DesignId.SCREEN_ID_ACHIEVEMENTS_WEIGHT_CHART)

// endregion
