/*
 * Opens the schedule, booking, club, instructor, personal training, salon and rent screens. Most
 * starters pass a DesignId screen id to openScreen with arguments built here: paramArgs of one id,
 * a Bundle from an args DTO's toBundle(), or a fragment's own builder. Group schedule and the club
 * list start GroupScheduleActivity or ClubListActivity intents directly. My schedule and schedule
 * details split into a Context-taking Intent builder and a starter that launches it. The salon
 * staff list stores its club and select flag under two private keys, and the staff details starter
 * reads them back from the calling fragment's arguments.
 */
@file:JvmName("NavigationSchedule")

package com.elsanor.mobifitnessdemo.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.mvp.model.dto.CommentsArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.InstructorDetailsArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ScheduleItemArgsDto
import com.elsanor.mobifitnessdemo.ui.activity.ClubListActivity
import com.elsanor.mobifitnessdemo.ui.activity.GroupScheduleActivity
import com.elsanor.mobifitnessdemo.ui.fragment.ClubDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.InstructorListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.InstructorsFilterFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PersonalTrainingSkuDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRecordServiceDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRecordStaffDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRecordSummaryFragment

// region Schedule

fun startDesignGroupSchedule(activity: Activity, scheduleArgs: GroupScheduleArgsDto) =
    activity.startActivity(GroupScheduleActivity.createIntent(activity, scheduleArgs))

/**
 * Renamed for the JVM, because the extension and the top-level function would both become a static
 * method taking (Activity, GroupScheduleArgsDto).
 */
@JvmName("startDesignGroupScheduleFrom")
fun Activity.startDesignGroupSchedule(scheduleArgs: GroupScheduleArgsDto) = startDesignGroupSchedule(this, scheduleArgs)

/**
 * The one place the my-schedule Intent is made; the extension and both starters below all go
 * through it.
 */
fun getDesignMyScheduleIntent(context: Context): Intent = context.createScreenIntent(DesignId.SCREEN_ID_MY_SCHEDULE)

@JvmName("getDesignMyScheduleIntentFrom")
fun Context.getDesignMyScheduleIntent(): Intent = getDesignMyScheduleIntent(this)

fun startDesignMySchedule(activity: Activity) = activity.startActivity(getDesignMyScheduleIntent(activity))

@JvmName("startDesignMyScheduleFrom")
fun Activity.startDesignMySchedule() = startDesignMySchedule(this)

/**
 * The item id and club id travel together in a ScheduleItemArgsDto turned into a Bundle. clubId
 * defaults to "" and is passed on unchanged.
 */
fun getDesignScheduleDetailsIntent(context: Context, scheduleItemId: String, clubId: String = ""): Intent =
    context.createScreenIntent(DesignId.SCREEN_ID_SCHEDULE_DETAILS, args = ScheduleItemArgsDto(scheduleItemId, clubId).toBundle())

/**
 * The default clubId is repeated on each overload, because Kotlin does not carry defaults from one
 * function to another. All four signatures must be kept in step.
 */
@JvmName("getDesignScheduleDetailsIntentFrom")
fun Context.getDesignScheduleDetailsIntent(scheduleItemId: String, clubId: String = ""): Intent =
    getDesignScheduleDetailsIntent(this, scheduleItemId, clubId)

fun startDesignScheduleDetails(activity: Activity, scheduleItemId: String, clubId: String = "") =
    activity.startActivity(getDesignScheduleDetailsIntent(activity, scheduleItemId, clubId))

@JvmName("startDesignScheduleDetailsFrom")
fun Activity.startDesignScheduleDetails(scheduleItemId: String, clubId: String = "") =
    startDesignScheduleDetails(this, scheduleItemId, clubId)

/**
 * Opens the reservation of a class; [paramId] is the key of its stored arguments.
 */
fun startDesignClubBooking(activity: Activity, paramId: String) =
    activity.openScreen(DesignId.SCREEN_ID_RESERVE, args = paramArgs(paramId))

@JvmName("startDesignClubBookingFrom")
fun Activity.startDesignClubBooking(paramId: String) = startDesignClubBooking(this, paramId)

/**
 * The three filter editors differ only in screen id; each gets the club id through paramArgs.
 */
fun Activity.startScheduleFilterInstructorsEditor(clubId: String) =
    openScreen(DesignId.SCREEN_ID_SCHEDULE_FILTER_CHOOSE_INSTRUCTORS, args = paramArgs(clubId))

fun Activity.startScheduleFilterRoomsEditor(clubId: String) =
    openScreen(DesignId.SCREEN_ID_SCHEDULE_FILTER_CHOOSE_ROOMS, args = paramArgs(clubId))

fun Activity.startScheduleFilterWorkoutsEditor(clubId: String) =
    openScreen(DesignId.SCREEN_ID_SCHEDULE_FILTER_CHOOSE_ACTIVITIES, args = paramArgs(clubId))

fun Fragment.startDesignCourseDetails() = openScreen(DesignId.SCREEN_ID_COURSE_DETAILS)

// endregion

// region Clubs

fun startDesignClubDetails(activity: Activity, clubId: String, title: String? = null) = activity.openScreen(
    DesignId.SCREEN_ID_CLUB_DETAILS, DesignId.COMPONENT_ID_CLUB_DETAILS,
    ClubDetailsFragment.withClubId(clubId = clubId), title
)

/**
 * Opens the club list: [withSelection] returns the chosen club to the caller,
 * [selectMode], [userAction] or a [customerId] make the chosen club the default one (of that customer).
 */
fun Fragment.startDesignClubList(
    withSelection: Boolean = false,
    requestCode: Int = 0,
    selectMode: Boolean = false,
    customerId: String? = null,
    userAction: Boolean = false,
    request: Int = requestCode
) {
    // A fragment that is no longer attached to an activity returns without starting anything and
    // without an error.
    val activity = activity ?: return
    // Any one of the three is enough to open the list for setting a default club. For example,
    // selectMode = false, userAction = false and customerId = "7" still give setDefault = true.
    val setDefault = selectMode || userAction || customerId != null
    // request defaults to requestCode, so requestCode matters only when request is not given. When
    // neither is given, the result comes back under 0.
    startActivityForResult(clubListIntent(activity, withSelection, setDefault, customerId), request)
}

/**
 * rememberClub maps onto withSelection; this form never sets a default club.
 */
fun startDesignClubList(fragment: Fragment, rememberClub: Boolean = false, requestCode: Int = 0) =
    fragment.startDesignClubList(withSelection = rememberClub, requestCode = requestCode)

/**
 * From an Activity, the list is only ever plain or selecting: setDefault is fixed to false and no
 * customer is passed.
 */
fun Activity.startDesignClubList(withSelection: Boolean = false, requestCode: Int = 0) =
    startActivityForResult(clubListIntent(this, withSelection, false, null), requestCode)

/**
 * Branch order sets precedence: setDefault beats withSelection. So withSelection = true together
 * with userAction = true opens the set-default list, not the select list.
 */
private fun clubListIntent(activity: Activity, withSelection: Boolean, setDefault: Boolean, customerId: String?): Intent =
    when {
        // customerId is null whenever setDefault came only from selectMode or userAction;
        // orEmpty() then passes an empty string.
        setDefault -> ClubListActivity.createSetDefaultIntent(activity, customerId.orEmpty())
        withSelection -> ClubListActivity.createSelectIntent(activity)
        else -> ClubListActivity.createIntent(activity)
    }

// endregion

// region Instructors

fun Activity.startDesignInstructorList(clubId: String) = openScreen(
    DesignId.SCREEN_ID_INSTRUCTORS, DesignId.COMPONENT_ID_INSTRUCTORS_LIST,
    InstructorListFragment.withClubId(clubId = clubId)
)

/**
 * The instructor and club ids are wrapped in an InstructorDetailsArgsDto and sent as its Bundle.
 */
fun startDesignInstructorDetails(activity: Activity, instructorId: String, clubId: String) =
    activity.openScreen(DesignId.SCREEN_ID_INSTRUCTOR_DETAILS, args = InstructorDetailsArgsDto(instructorId, clubId).toBundle())

@JvmName("startDesignInstructorDetailsFrom")
fun Activity.startDesignInstructorDetails(instructorId: String, clubId: String) =
    startDesignInstructorDetails(this, instructorId, clubId)

/**
 * The filter screen gets its club through InstructorsFilterFragment.withClubId rather than
 * paramArgs.
 */
fun startDesignInstructorFilter(activity: Activity, clubId: String) =
    activity.openScreen(DesignId.SCREEN_ID_INSTRUCTORS_FILTER, args = InstructorsFilterFragment.withClubId(clubId = clubId))

/**
 * The comments arguments arrive ready-made in a CommentsArgsDto; this function only converts them
 * to a Bundle.
 */
fun startDesignInstructorComments(fragment: Fragment, commentsArgs: CommentsArgsDto) =
    fragment.openScreen(DesignId.SCREEN_ID_INSTRUCTOR_COMMENTS, args = commentsArgs.toBundle())

// endregion

// region Personal training

fun startDesignPersonalTraining(activity: Activity) = activity.openScreen(DesignId.SCREEN_ID_PERSONAL_TRAINING)

/**
 * Each personal training step is opened from a fragment with a requestCode and no arguments, each
 * with its own screen id.
 */
fun startDesignPersonalTrainingSkus(fragment: Fragment, requestCode: Int) =
    fragment.openScreen(DesignId.SCREEN_ID_PERSONAL_TRAINING_SKUS, requestCode = requestCode)

fun startDesignPersonalTrainingInstructors(fragment: Fragment, requestCode: Int) =
    fragment.openScreen(DesignId.SCREEN_ID_PERSONAL_TRAINING_INSTRUCTORS, requestCode = requestCode)

fun startDesignPersonalTrainingSlots(fragment: Fragment, requestCode: Int) =
    fragment.openScreen(DesignId.SCREEN_ID_PERSONAL_TRAINING_SLOTS, requestCode = requestCode)

/**
 * The SKU id goes through PersonalTrainingSkuDetailsFragment.withId, unlike the list steps above,
 * which pass no arguments.
 */
fun Fragment.startDesignPersonalTrainingSkuDetails(skuId: String, requestCode: Int) = openScreen(
    DesignId.SCREEN_ID_PERSONAL_TRAINING_SKU, args = PersonalTrainingSkuDetailsFragment.withId(id = skuId), requestCode = requestCode
)

// endregion

// region Salon

fun startDesignSalonRecord(activity: Activity, clubId: String? = null) =
    activity.openScreen(DesignId.SCREEN_ID_SALON_RECORD, args = SalonRecordSummaryFragment.with(clubId = clubId))

/**
 * clubId may be null, and the default null is repeated here for Kotlin callers of the extension.
 */
@JvmName("startDesignSalonRecordFrom")
fun Activity.startDesignSalonRecord(clubId: String? = null) = startDesignSalonRecord(this, clubId)

fun Activity.startDesignSalonRecordServices() = openScreen(DesignId.SCREEN_ID_SALON_RECORD_SERVICES)

fun Activity.startDesignSalonRecordSlots() = openScreen(DesignId.SCREEN_ID_SALON_RECORD_SLOTS)

fun Activity.startDesignSalonRecordsHistory() = openScreen(DesignId.SCREEN_ID_SALON_RECORD_HISTORY)

/**
 * Opens the salon staff of [clubId]; with [isSelect] the chosen employee goes to the booking.
 */
fun Activity.startDesignSalonRecordStaffs(clubId: String?, isSelect: Boolean = false) = openScreen(
    DesignId.SCREEN_ID_SALON_RECORD_STAFFS,
    args = Bundle().apply {
        // A null clubId is stored as a null string under the key.
        // startDesignSalonRecordStaffDetails reads this key and the select flag back from the
        // fragment's arguments.
        putString(EXTRA_SALON_CLUB_ID, clubId)
        putBoolean(EXTRA_SALON_IS_SELECT, isSelect)
    }
)

/**
 * resultKey is passed together with the service id, and requestCode routes the result back to this
 * fragment.
 */
fun Fragment.startDesignSalonRecordServiceDetails(requestCode: Int, resultKey: String, serviceId: String) = openScreen(
    DesignId.SCREEN_ID_SALON_RECORD_SERVICE_DETAILS,
    args = SalonRecordServiceDetailsFragment.with(serviceId = serviceId, resultKey = resultKey),
    requestCode = requestCode
)

/** Opens an employee of the staff list, keeping the list's club and whether it selects. */
fun Fragment.startDesignSalonRecordStaffDetails(requestCode: Int, staffId: String) = openScreen(
    DesignId.SCREEN_ID_SALON_RECORD_STAFF_DETAILS,
    args = SalonRecordStaffDetailsFragment.with(
        staffId = staffId,
        clubId = arguments?.getString(EXTRA_SALON_CLUB_ID),
        isSelect = arguments?.getBoolean(EXTRA_SALON_IS_SELECT) ?: false
    ),
    requestCode = requestCode
)

/**
 * The comments screen reuses SalonRecordStaffDetailsFragment.with but gives only staffId, so the
 * club and select flag are left to that builder's defaults.
 */
fun startDesignSalonStaffComments(fragment: Fragment, staffId: String) = fragment.openScreen(
    DesignId.SCREEN_ID_SALON_STAFF_COMMENTS, args = SalonRecordStaffDetailsFragment.with(staffId = staffId)
)

fun Activity.startSalonReschedule(paramId: String) =
    openScreen(DesignId.SCREEN_ID_SALON_RESCHEDULE, args = paramArgs(paramId))

// The keys the salon staff screens read
private const val EXTRA_SALON_CLUB_ID = "extra_club_id"
/**
 * Written with putBoolean and read with getBoolean, which yields false when the key is missing;
 * the ?: false in the reader covers only a null arguments Bundle.
 */
private const val EXTRA_SALON_IS_SELECT = "extra_action_select"

// endregion

// region Rent

fun Fragment.navigateRentTemplateDetails() = openScreen(DesignId.SCREEN_ID_RENT_TEMPLATE_INFO)

/**
 * Like the template details, the rent selection steps pass no arguments and no requestCode.
 */
fun Fragment.navigateRentServiceSelection() = openScreen(DesignId.SCREEN_ID_RENT_SELECT_SERVICE)

fun Fragment.navigateRentResourcesSelection() = openScreen(DesignId.SCREEN_ID_RENT_SELECT_RESOURCE)

fun Fragment.navigateRentSlotsSelection() = openScreen(DesignId.SCREEN_ID_RENT_SELECT_SLOT)

// endregion
