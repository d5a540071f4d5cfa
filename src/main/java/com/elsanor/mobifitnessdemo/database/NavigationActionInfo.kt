/*
 * Defines the fixed set of string keys for navigation actions and two static, stateless lookups
 * over them. getActionByName narrows any incoming string to a known key or NONE, and
 * getIconResIdForAction maps a key to a drawable resource. The Action annotation links the two,
 * since one returns and the other accepts values checked against the listed constants. A new key
 * needs a constant, an entry in the Action list, a branch in getActionByName and, if it has an
 * icon, a branch in getIconResIdForAction.
 */
package com.elsanor.mobifitnessdemo.database

import androidx.annotation.DrawableRes
import androidx.annotation.StringDef
import com.elsanor.mobifitnessdemo.R

class NavigationActionInfo {
    @Retention(AnnotationRetention.RUNTIME)
    @StringDef(
            HOME,
            MY_SCHEDULE,
            TIMETABLE,
            COURSES,
            MEMBERSHIP,
            SALON,
            SHOPPING,
            RENTAL,
            NEWS,
            PROFILE,
            PERSONAL_TRAINING,
            ABOUT_APP,
            FEEDBACK,
            CLUBS,
            CALL,
            NOTIFICATIONS,
            CUSTOM_PAGE_1,
            CUSTOM_PAGE_2,
            CUSTOM_PAGE_3,
            CUSTOM_PAGE_4,
            CUSTOM_PAGE_5,
            CUSTOM_PAGE_6,
            CUSTOM_PAGE_7,
            CUSTOM_PAGE_8,
            CUSTOM_PAGE_9,
            CUSTOM_PAGE_10,
            APP_AUDIO,
            MY_BOOKINGS,
            NONE,
            POINTS,
            HOW_TO_GET_POINTS,
            ACHIEVEMENTS,
            PRIZES,
            MY_RENTAL,
            STAFFS,
            MY_WELLNESS_CLOUD,
            INSTRUCTORS,
            LIFE_FITNESS,
            REFERRAL_PROGRAM,
            RENT_SLOTS_CREATE,
            RENT_SERVICE_CREATE,
            RENT_RESOURCE_CREATE,
            RENT_CREATE,
            RENT_MY_INFO,
            SCREEN_ID_RENT_DETAILS,
            RENT_DESCRIPTION,
            WELCOME_SCREEN)
    annotation class Action

    companion object {
        /**
         * Rental keys: only RENTAL is recognised by getActionByName and has an icon. The other
         * seven values below are listed in Action but resolve to NONE there and to 0 in
         * getIconResIdForAction.
         */
        const val RENTAL = "rental"
        const val RENT_CREATE = "rental_hall_card"
        const val RENT_DESCRIPTION = "rental_hall_description"
        const val SCREEN_ID_RENT_DETAILS = "rental_basket"
        const val RENT_SLOTS_CREATE = "rental_choose_slot"
        const val RENT_SERVICE_CREATE = "rental_choose_service"
        const val RENT_RESOURCE_CREATE = "rental_choose_resource"
        const val RENT_MY_INFO = "rental_booked"

        /**
         * Each value is the exact, case-sensitive string that getActionByName matches, so changing
         * a value changes which incoming names resolve.
         */
        const val HOME = "home"
        const val MY_SCHEDULE = "myschedule"
        const val TIMETABLE = "timetable"
        const val COURSES = "courses"
        const val MEMBERSHIP = "membership"
        const val SALON = "salon"
        const val SHOPPING = "shopping"
        const val NEWS = "news"
        const val PERSONAL_TRAINING = "personaltraining"
        const val PROFILE = "profile"
        const val ABOUT_APP = "about_app"
        const val FEEDBACK = "feedback"
        const val CALL = "call"
        const val CLUBS = "clubs"
        const val NOTIFICATIONS = "notifications"
        const val CUSTOM_PAGE_1 = "custompage"
        const val CUSTOM_PAGE_2 = "custompage2"
        const val CUSTOM_PAGE_3 = "custompage3"
        const val CUSTOM_PAGE_4 = "custompage4"
        const val CUSTOM_PAGE_5 = "custompage5"
        const val CUSTOM_PAGE_6 = "custompage6"
        const val CUSTOM_PAGE_7 = "custompage7"
        const val CUSTOM_PAGE_8 = "custompage8"
        const val CUSTOM_PAGE_9 = "custompage9"
        const val CUSTOM_PAGE_10 = "custompage10"
        const val APP_AUDIO = "myeappaudio"
        const val MY_BOOKINGS = "mybookings"

        /**
         * Fallback that getActionByName returns for null, unknown or unhandled names; it has no
         * icon.
         */
        const val NONE = "none"

        const val POINTS = "points"
        const val HOW_TO_GET_POINTS = "howtogetpoints"
        const val ACHIEVEMENTS = "achievements"
        const val PRIZES = "prizes"
        const val MY_RENTAL = "my_rental"
        /**
         * The constant name and its value differ: getActionByName("staff") returns STAFFS, while
         * "staffs" falls through to NONE.
         */
        const val STAFFS = "staff"
        const val MY_WELLNESS_CLOUD = "mywellnesscloud"
        const val INSTRUCTORS = "instructors"
        const val LIFE_FITNESS = "lfconnect"
        const val REFERRAL_PROGRAM = "referralprogram"
        const val WELCOME_SCREEN = "welcome_screen"

        /**
         * Returns the input unchanged when it equals one of the keys handled below, and NONE
         * otherwise. For example, "timetable" gives TIMETABLE, while null, "Timetable" or
         * "rental_basket" give NONE. Any string therefore comes back as a value inside the Action
         * set.
         */
        @JvmStatic
        @Action
        fun getActionByName(actionName: String?): String {
            // Starts at NONE, so any name without a matching branch, including null, keeps it;
            // this is why the when needs no else branch.
            var action = NONE
            // A when on a String compares with equals, so matching is exact and case-sensitive.
            // Branch order does not matter because all the values are distinct.
            when (actionName) {
                HOME -> action = HOME
                MY_SCHEDULE -> action = MY_SCHEDULE
                TIMETABLE -> action = TIMETABLE
                RENTAL -> action = RENTAL
                CLUBS -> action = CLUBS
                COURSES -> action = COURSES
                SHOPPING -> action = SHOPPING
                NEWS -> action = NEWS
                PROFILE -> action = PROFILE
                PERSONAL_TRAINING -> action = PERSONAL_TRAINING
                ABOUT_APP -> action = ABOUT_APP
                FEEDBACK -> action = FEEDBACK
                CALL -> action = CALL
                NOTIFICATIONS -> action = NOTIFICATIONS
                CUSTOM_PAGE_1 -> action = CUSTOM_PAGE_1
                CUSTOM_PAGE_2 -> action = CUSTOM_PAGE_2
                CUSTOM_PAGE_3 -> action = CUSTOM_PAGE_3
                CUSTOM_PAGE_4 -> action = CUSTOM_PAGE_4
                CUSTOM_PAGE_5 -> action = CUSTOM_PAGE_5
                CUSTOM_PAGE_6 -> action = CUSTOM_PAGE_6
                CUSTOM_PAGE_7 -> action = CUSTOM_PAGE_7
                CUSTOM_PAGE_8 -> action = CUSTOM_PAGE_8
                CUSTOM_PAGE_9 -> action = CUSTOM_PAGE_9
                CUSTOM_PAGE_10 -> action = CUSTOM_PAGE_10
                APP_AUDIO -> action = APP_AUDIO
                MY_BOOKINGS -> action = MY_BOOKINGS

                POINTS -> action = POINTS
                HOW_TO_GET_POINTS -> action = HOW_TO_GET_POINTS
                ACHIEVEMENTS -> action = ACHIEVEMENTS
                PRIZES -> action = PRIZES
                MY_RENTAL -> action = MY_RENTAL
                MEMBERSHIP -> action = MEMBERSHIP
                SALON -> action = SALON
                STAFFS -> action = STAFFS
                MY_WELLNESS_CLOUD -> action = MY_WELLNESS_CLOUD
                INSTRUCTORS -> action = INSTRUCTORS
                LIFE_FITNESS -> action = LIFE_FITNESS
                REFERRAL_PROGRAM -> action = REFERRAL_PROGRAM
                WELCOME_SCREEN -> action = WELCOME_SCREEN
            }
            return action
        }

        /**
         * Maps a key to its drawable resource id, or to 0 when it has none. HOME, NONE,
         * WELCOME_SCREEN, the seven rental sub-screen keys, null and unknown strings all give 0,
         * which Android never assigns as a resource id, so a caller has to check for it before
         * loading a drawable.
         */
        @JvmStatic
        @DrawableRes
        fun getIconResIdForAction(@Action action: String?): Int {
            when (action) {
                MEMBERSHIP -> return R.drawable.ic_membership_outline_24dp
                STAFFS -> return R.drawable.ic_staffs_outline_black_24dp
                POINTS -> return R.drawable.ic_points_outline_black_24dp
                HOW_TO_GET_POINTS -> return R.drawable.ic_howtogetpoints_outline_black_24dp
                ACHIEVEMENTS -> return R.drawable.ic_achievements_outline_24dp
                PRIZES -> return R.drawable.ic_prizes_outline_black_24dp
                MY_RENTAL -> return R.drawable.ic_my_rental_outline_24dp
                RENTAL -> return R.drawable.ic_rental_outline_24dp
                NEWS -> return R.drawable.ic_news_outline_24dp
                ABOUT_APP -> return R.drawable.ic_about_app_outline_black_24dp
                FEEDBACK -> return R.drawable.ic_feedback_outline_black_24dp
                CALL -> return R.drawable.ic_call_outline_black_24dp
                CLUBS -> return R.drawable.ic_clubs_outline_black_24dp
                PROFILE -> return R.drawable.ic_profile_outline_black_24dp
                COURSES -> return R.drawable.ic_courses_outline_24dp
                REFERRAL_PROGRAM -> return R.drawable.ic_referral_program_outline_24dp
                TIMETABLE -> return R.drawable.ic_timetable_outline_black_24dp
                PERSONAL_TRAINING -> return R.drawable.ic_personal_training_outline_24dp
                SHOPPING -> return R.drawable.ic_shopping_outline_outline_black_24dp
                SALON -> return R.drawable.ic_salon_outline_black_24dp
                INSTRUCTORS -> return R.drawable.ic_instructors_outline_black_24dp
                // APP_AUDIO, MY_WELLNESS_CLOUD and LIFE_FITNESS share this info icon, so changing
                // it for one key means editing only that key's branch.
                APP_AUDIO -> return R.drawable.ic_info_outline_black_24dp
                MY_SCHEDULE -> return R.drawable.ic_my_schedule_outline_black_24dp
                MY_BOOKINGS -> return R.drawable.ic_my_bookings_outline_black_24dp
                NOTIFICATIONS -> return R.drawable.ic_notification_outline_black_24dp
                CUSTOM_PAGE_1 -> return R.drawable.ic_custom_page1_black_24dp
                CUSTOM_PAGE_2 -> return R.drawable.ic_custom_page2_outline_black_24dp
                CUSTOM_PAGE_3 -> return R.drawable.ic_custom_page3_outline_black_24dp
                CUSTOM_PAGE_4 -> return R.drawable.ic_custom_page4_outline_black_24dp
                CUSTOM_PAGE_5 -> return R.drawable.ic_custom_page5_outline_black_24dp
                CUSTOM_PAGE_6 -> return R.drawable.ic_custom_page6_outline_black_24dp
                CUSTOM_PAGE_7 -> return R.drawable.ic_custom_page7_outline_black_24dp
                CUSTOM_PAGE_8 -> return R.drawable.ic_custom_page8_black_24dp
                CUSTOM_PAGE_9 -> return R.drawable.ic_custom_page9_black_24dp
                CUSTOM_PAGE_10 -> return R.drawable.ic_custom_page10_black_24dp
                MY_WELLNESS_CLOUD -> return R.drawable.ic_info_outline_black_24dp
                LIFE_FITNESS -> return R.drawable.ic_info_outline_black_24dp

                else -> return 0
            }
        }

    }
}
