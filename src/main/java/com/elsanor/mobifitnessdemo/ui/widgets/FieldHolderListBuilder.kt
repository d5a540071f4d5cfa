/*
 * Keeps an ordered list of form-field holders for customer data, at most one per InfoId when
 * entries come through addField, and produces them from TextViews through a map of per-InfoId
 * factories. A caller chains addField and removeField, then calls build, which hands back a
 * snapshot and empties the list so the same instance can be filled again. Each getXFieldBuilder
 * method pairs a view with its InfoId, a group tag, and hooks that write the entered value into a
 * Customer or validate it against a CustomerScheme. Dates and genders are read from the view's tag
 * rather than its text: dates as Long milliseconds, genders as Customer.Gender values.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.util.Patterns
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.database.CustomerScheme
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneHelper
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.elsanor.mobifitnessdemo.utils.info.InfoId
import org.joda.time.DateTime

/**
 * The context is used only while the properties are set up, to read string resources;
 * sourceFieldHolders seeds the initial list.
 */
class FieldHolderListBuilder(context: Context, sourceFieldHolders: List<FieldHolder> = emptyList()) {
    companion object {
        /**
         * Group tags set on every holder by the getXFieldBuilder methods, so removeField(tag) can
         * drop a whole personal or passport section at once.
         */
        const val TAG_PERSONAL = "data_personal"
        const val TAG_PASSPORT = "data_passport"
    }

    /**
     * Joda pattern used by getDisplayDateStringFromField to show a date from the view's tag.
     */
    private val dateOnlyShortPattern = context.getString(R.string.date_only_short_format)
    private val genderMaleTitle = context.getString(R.string.gender_male)
    private val genderFemaleTitle = context.getString(R.string.gender_female)
    private val genderEmptyTitle = context.getString(R.string.gender_is_empty)
    /**
     * Order matters: position 0 is male and 1 is female, matching getGenderByIndex and
     * genderToIndex; the empty title is left out so it cannot be picked.
     */
    private val genders = listOf(genderMaleTitle, genderFemaleTitle)
    private val phoneHelper: PhoneHelper = PhoneHelper()
    /**
     * toMutableList makes a new list, so adding or removing here does not change the caller's
     * list.
     */
    private val fieldHolders: MutableList<FieldHolder> = sourceFieldHolders.toMutableList()
    /**
     * Declared after the other properties, so the `this` handed to each factory already has its
     * strings, helper and list set; an InfoId missing from this map cannot be added through
     * addField(infoId, ...).
     */
    private val fieldBuilderCreators: Map<InfoId, (TextView) -> FieldHolderBuilder> = mapOf(
        InfoId.LAST_NAME to FieldHolderListBuilderClosure(this),
        InfoId.FIRST_NAME to FieldHolderListBuilderClosure2(this),
        InfoId.MIDDLE_NAME to FieldHolderListBuilderClosure3(this),
        InfoId.BIRTHDAY_FRAME to FieldHolderListBuilderClosure4(this),
        InfoId.GENDER_SPINNER to FieldHolderListBuilderClosure5(this),
        InfoId.EMAIL to FieldHolderListBuilderClosure6(this),
        InfoId.CARD to FieldHolderListBuilderClosure7(this),
        InfoId.CARD2 to FieldHolderListBuilderClosure8(this),
        InfoId.CARD_FRAME to FieldHolderListBuilderClosure9(this),
        InfoId.CARD2_FRAME to FieldHolderListBuilderClosure10(this),
        InfoId.PHONE to FieldHolderListBuilderClosure11(this),
        InfoId.PHONE_ADD to FieldHolderListBuilderClosure12(this),
        InfoId.CAR_NUMBER to FieldHolderListBuilderClosure13(this),
        InfoId.PROMO_CODE to FieldHolderListBuilderClosure14(this),
        InfoId.PASS_SERIES to FieldHolderListBuilderClosure15(this),
        InfoId.PASS_NUMBER to FieldHolderListBuilderClosure16(this),
        InfoId.PASS_DATE_FRAME to FieldHolderListBuilderClosure17(this),
        InfoId.PASS_CREATE_PLACE to FieldHolderListBuilderClosure18(this),
        InfoId.PASS_RES_PLACE to FieldHolderListBuilderClosure19(this),
    )

    fun clearFields() {
        // Also used by build, which relies on it to leave the builder empty for reuse.
        fieldHolders.clear()
    }

    /**
     * Removes every holder with this group tag, not just the first; with no match the list is
     * unchanged. Returns this for chaining.
     */
    fun removeField(tag: String): FieldHolderListBuilder {
        val toRemove = fieldHolders.filter { it.tag == tag }
        if (toRemove.isNotEmpty()) {
            fieldHolders.removeAll(toRemove)
        }
        return this
    }

    /**
     * Same as the tag overload but matches on InfoId; removes all holders with that InfoId.
     */
    fun removeField(infoId: InfoId): FieldHolderListBuilder {
        val toRemove = fieldHolders.filter { it.infoId == infoId }
        if (toRemove.isNotEmpty()) {
            fieldHolders.removeAll(toRemove)
        }
        return this
    }

    fun addField(
        infoId: InfoId,
        field: TextView,
        customizer: ((FieldHolderBuilder) -> Unit)? = null
    ): FieldHolderListBuilder {
        // No factory for the InfoId gives null, and the call then adds nothing without any error.
        val builder = fieldBuilderCreators[infoId]?.invoke(field)
        builder?.also {
            // The customizer runs before build, so changes it makes to the FieldHolderBuilder end
            // up in the built holder.
            customizer?.invoke(it)
            val fieldHolder = it.build()
            // If build returns null, nothing is added and the list is left as it was.
            fieldHolder?.also { fh -> addField(fh) }
        }
        return this
    }

    fun addField(fieldHolder: FieldHolder): FieldHolderListBuilder {
        // Replacing in place keeps the original order: with [LAST_NAME, EMAIL], adding a new EMAIL
        // holder overwrites index 1 instead of appending. Only the first match is replaced if the
        // seed list held duplicates.
        val index = fieldHolders.indexOfFirst { it.infoId == fieldHolder.infoId }
        if (index == -1) {
            fieldHolders.add(fieldHolder)
        } else {
            fieldHolders[index] = fieldHolder
        }
        return this
    }

    fun build(): List<FieldHolder> {
        // The copy is taken before clearing, so the returned list is not emptied; a second build
        // without new adds returns an empty list.
        val result = fieldHolders.toList()
        clearFields()
        return result
    }

    // Field definitions
    // TAG_PERSONAL
    internal fun getLastNameFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.LAST_NAME, TAG_PERSONAL,
            FieldHolderListBuilderGetLastNameFieldBuilderClosure(field),
            FieldHolderListBuilderGetLastNameFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetLastNameFieldBuilderClosure3(field),
            validate = FieldHolderListBuilderGetLastNameFieldBuilderClosure4(field)
        )

    /**
     * Like last name, but with no validate hook passed here.
     */
    internal fun getFirstNameFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.FIRST_NAME, TAG_PERSONAL,
            FieldHolderListBuilderGetFirstNameFieldBuilderClosure(field),
            FieldHolderListBuilderGetFirstNameFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetFirstNameFieldBuilderClosure3(field)
        )

    internal fun getMiddleNameFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.MIDDLE_NAME, TAG_PERSONAL,
            FieldHolderListBuilderGetMiddleNameFieldBuilderClosure(field),
            FieldHolderListBuilderGetMiddleNameFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetMiddleNameFieldBuilderClosure3(field)
        )

    /**
     * The birthday is kept as Long milliseconds in the view's tag, set elsewhere, and written to
     * the customer in server date form or as an empty string.
     */
    internal fun getBirthdayFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.BIRTHDAY_FRAME, TAG_PERSONAL,
            FieldHolderListBuilderGetBirthdayFieldBuilderClosure(field, this),
            FieldHolderListBuilderGetBirthdayFieldBuilderClosure2,
            updateCustomer = { customer: Customer -> customer.birthday = getDateStringFromField(field) ?: "" },
            validate = { scheme: CustomerScheme ->
                // the entered birthday must be at least the scheme's minimum age ago
                val minAge = scheme.settings.minAge.coerceAtLeast(0)
                val time = getDateFieldValue(field)?.let { DateTime(it) } ?: DateTime.now()
                time.plusYears(minAge).isBeforeNow
            }
        )

    /**
     * Valid only when the view's tag holds MALE or FEMALE; an unset tag or NONE fails.
     */
    internal fun getGenderFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.GENDER_SPINNER, TAG_PERSONAL,
            FieldHolderListBuilderGetGenderFieldBuilderClosure(field, this),
            FieldHolderListBuilderGetGenderFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetGenderFieldBuilderClosure3(field),
            validate = { _: CustomerScheme -> checkGenderField(field) }
        )

    /**
     * Null text is treated as an empty string, which never matches the email pattern, so an empty
     * field fails.
     */
    internal fun getEmailFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.EMAIL, TAG_PERSONAL,
            FieldHolderListBuilderGetEmailFieldBuilderClosure(field),
            FieldHolderListBuilderGetEmailFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetEmailFieldBuilderClosure3(field),
            validate = { _: CustomerScheme -> checkEmailField(field.text?.toString() ?: "") }
        )

    internal fun getCardFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.CARD, TAG_PERSONAL,
            FieldHolderListBuilderGetCardFieldBuilderClosure(field),
            FieldHolderListBuilderGetCardFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetCardFieldBuilderClosure3(field)
        )

    internal fun getPhoneFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.PHONE, TAG_PERSONAL,
            FieldHolderListBuilderGetPhoneFieldBuilderClosure(field),
            FieldHolderListBuilderGetPhoneFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetPhoneFieldBuilderClosure3,
            validate = FieldHolderListBuilderGetPhoneFieldBuilderClosure4
        )

    /**
     * Both hooks read the field's current text at call time, not when the holder is built, so
     * later edits are picked up.
     */
    internal fun getAdditionalPhoneFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.PHONE_ADD, TAG_PERSONAL,
            FieldHolderListBuilderGetAdditionalPhoneFieldBuilderClosure(field),
            FieldHolderListBuilderGetAdditionalPhoneFieldBuilderClosure2,
            updateCustomer = { customer: Customer ->
                customer.additionalPhone = phoneHelper.getOnlyDigits(field.text?.toString() ?: "")
            },
            // at least five digits are required
            validate = { _: CustomerScheme -> phoneHelper.getOnlyDigits(field.text?.toString() ?: "").length >= 5 }
        )

    internal fun getCarNumberFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.CAR_NUMBER, TAG_PERSONAL,
            FieldHolderListBuilderGetCarNumberFieldBuilderClosure(field),
            FieldHolderListBuilderGetCarNumberFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetCarNumberFieldBuilderClosure3(field)
        )

    internal fun getPromoCodeFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.PROMO_CODE, TAG_PERSONAL,
            FieldHolderListBuilderGetPromoCodeFieldBuilderClosure(field),
            FieldHolderListBuilderGetPromoCodeFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetPromoCodeFieldBuilderClosure3(field)
        )

    // TAG_PASSPORT
    internal fun getPassportSerialFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.PASS_SERIES, TAG_PASSPORT,
            FieldHolderListBuilderGetPassportSerialFieldBuilderClosure(field),
            FieldHolderListBuilderGetPassportSerialFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetPassportSerialFieldBuilderClosure3(field)
        )

    internal fun getPassportNumberFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.PASS_NUMBER, TAG_PASSPORT,
            FieldHolderListBuilderGetPassportNumberFieldBuilderClosure(field),
            FieldHolderListBuilderGetPassportNumberFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetPassportNumberFieldBuilderClosure3(field)
        )

    /**
     * Valid only when the tag holds a Long date; when it does not, the customer's passport date is
     * set to an empty string.
     */
    internal fun getPassportDateFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.PASS_DATE_FRAME, TAG_PASSPORT,
            FieldHolderListBuilderGetPassportDateFieldBuilderClosure(field, this),
            FieldHolderListBuilderGetPassportDateFieldBuilderClosure2,
            updateCustomer = { customer: Customer -> customer.passportDate = getDateStringFromField(field) ?: "" },
            validate = { _: CustomerScheme -> checkDateField(field) }
        )

    internal fun getPassportPlaceFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.PASS_CREATE_PLACE, TAG_PASSPORT,
            FieldHolderListBuilderGetPassportPlaceFieldBuilderClosure(field),
            FieldHolderListBuilderGetPassportPlaceFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetPassportPlaceFieldBuilderClosure3(field)
        )

    internal fun getResidencePlaceFieldBuilder(field: TextView): FieldHolderBuilder =
        FieldHolderBuilder(
            field, InfoId.PASS_RES_PLACE, TAG_PASSPORT,
            FieldHolderListBuilderGetResidencePlaceFieldBuilderClosure(field),
            FieldHolderListBuilderGetResidencePlaceFieldBuilderClosure2,
            updateCustomer = FieldHolderListBuilderGetResidencePlaceFieldBuilderClosure3(field)
        )

    // FieldValueHelpers
    fun getDisplayDateStringFromField(view: View): String {
        // Formats the tag's milliseconds with the short pattern; an unset or non-Long tag gives an
        // empty string.
        return getDateFieldValue(view)?.let {
            DateTime(it).toString(dateOnlyShortPattern)
        } ?: ""
    }

    fun getDateStringFromField(view: View): String? =
        getDateFieldValue(view)?.let {
            TimeUtils.formatTimeMillisToServerSimpleDate(it)
        }

    fun checkDateField(view: View): Boolean =
        getDateFieldValue(view) != null

    fun getDateFieldValue(view: View): Long? =
        view.tag as? Long

    // validation
    fun checkEmailField(value: String): Boolean {
        // The whole value must match Android's email pattern, not just part of it.
        return Patterns.EMAIL_ADDRESS.matcher(value).matches()
    }

    // Gender
    fun checkGenderField(view: View): Boolean {
        val default = Customer.Gender.NONE
        // Elvis binds tighter than !=, so a missing gender becomes NONE first and the result is
        // false; only MALE or FEMALE return true.
        return default != getGenderFromField(view) ?: default
    }

    fun getGenderFromField(view: View): Customer.Gender? {
        return view.tag as? Customer.Gender
    }

    fun getGenderText(gender: Customer.Gender): String {
        // NONE and any value other than MALE or FEMALE show the empty-gender title.
        return when (gender) {
            Customer.Gender.MALE -> genderMaleTitle
            Customer.Gender.FEMALE -> genderFemaleTitle
            else -> genderEmptyTitle
        }
    }

    fun getGenderTexts(): List<String> {
        // Positions in this list are the indexes getGenderByIndex expects.
        return genders
    }

    fun setGenderToField(view: TextView, gender: Customer.Gender?) {
        // A null gender is stored as null in the tag but shown with the empty title, and
        // checkGenderField then reports it invalid.
        view.tag = gender
        val gValue = gender ?: Customer.Gender.NONE
        view.text = getGenderText(gValue)
    }

    fun getGenderByIndex(index: Int): Customer.Gender =
        when (index) {
            0 -> Customer.Gender.MALE
            1 -> Customer.Gender.FEMALE
            else -> Customer.Gender.NONE
        }

    fun genderToIndex(gender: Customer.Gender?) =
        when (gender) {
            Customer.Gender.MALE -> 0
            Customer.Gender.FEMALE -> 1
            else -> -1
        }
}
