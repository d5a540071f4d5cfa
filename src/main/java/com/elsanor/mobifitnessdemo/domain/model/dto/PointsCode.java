/*
 * String codes for share actions, grouped by network (Facebook, Instagram, Twitter, VK) and by the
 * content shared (news, workouts, videos), plus a promo-code share. Fields of an annotation type
 * are implicitly public static final, so each one is a compile-time constant that callers can use
 * directly.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto;

/**
 * The annotation declares no elements. It serves only as a holder for these constants.
 */
public @interface PointsCode {

    String CODE_SHARE_TO_FACEBOOK_NEWS = "facebook_promo";
    String CODE_SHARE_TO_FACEBOOK_WORKOUT = "facebook_activity";
    String CODE_SHARE_TO_FACEBOOK_VIDEO = "facebook_video";
    String CODE_SHARE_TO_INSTAGRAM_NEWS = "instagram_promo";
    String CODE_SHARE_TO_INSTAGRAM_WORKOUT = "twitter_activity";
    String CODE_SHARE_TO_TWITTER_NEWS = "twitter_promo";
    String CODE_SHARE_TO_TWITTER_WORKOUT = "twitter_activity";
    String CODE_SHARE_TO_TWITTER_VIDEO = "twitter_video";
    String CODE_SHARE_TO_VK_NEWS = "vk_promo";
    String CODE_SHARE_TO_VK_WORKOUT = "vk_activity";
    String CODE_SHARE_TO_VK_VIDEO = "vk_video";
    String CODE_SHARE_PROMO_CODE = "friend";

    /**
     * Codes for a plain post to each network, kept apart from the content-specific codes above.
     */
    String CODE_SHARE_TO_TWITTER = "twitter_post";
    String CODE_SHARE_TO_INSTAGRAM = "instagram";
    String CODE_SHARE_TO_FACEBOOK = "facebook_post";
    String CODE_SHARE_TO_VK = "vk_post";
}
