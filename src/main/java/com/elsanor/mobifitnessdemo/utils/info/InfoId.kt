/*
 * Only constants carrying no data; values() and ordinal() follow the declared order, so inserting
 * or reordering entries shifts the ordinal of those after them.
 */
package com.elsanor.mobifitnessdemo.utils.info

/**
 * Fields of the customer's profile form
 */
enum class InfoId {
    PERSONAL_HEADER,
    LAST_NAME,
    FIRST_NAME,
    MIDDLE_NAME,
    BIRTHDAY_FRAME,
    GENDER_SPINNER,
    EMAIL,
    CARD,
    CARD2,
    CARD_FRAME,
    CARD2_FRAME,
    PHONE,
    PHONE_ADD,
    CAR_NUMBER,
    PROMO_CODE,
    PASS_DATA_HEADER,
    PASS_SERIES,
    PASS_NUMBER,
    PASS_DATE_FRAME,
    PASS_CREATE_PLACE,
    PASS_RES_PLACE
}
