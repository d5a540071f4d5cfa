/*
 * Connects a customer form layout to a list of FieldHolder objects and to date and gender picker
 * dialogs. At construction it looks up the views, sets input filters and click listeners, and
 * builds the holder list once. It then applies a scheme and customer through updateData, validates
 * with checkFields and reads the input back with getCustomerWithFieldsData. The picker dialogs are
 * shown in the fragment's child fragment manager. The host must pass their results, with the same
 * dialog id, to handleDatePickerResult or handleGenderPickerResult.
 */
package com.elsanor.mobifitnessdemo.ui.utils

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.database.CustomerScheme
import com.elsanor.mobifitnessdemo.ui.dialog.DatePickerDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.FieldHolder
import com.elsanor.mobifitnessdemo.ui.widgets.FieldHolderBuilder
import com.elsanor.mobifitnessdemo.ui.widgets.FieldHolderListBuilder
import com.elsanor.mobifitnessdemo.utils.ClearErrorListener
import com.elsanor.mobifitnessdemo.utils.ViewUtils
import com.elsanor.mobifitnessdemo.utils.info.InfoId
import org.joda.time.DateTime

class CustomerFieldsHelper(
    val fragment: Fragment,
    val customerViews: CustomerViews,
    configureBuilder: (FieldHolderBuilder.() -> Unit)? = null
) {
    // Constructor that takes view
    constructor(
        fragment: Fragment,
        view: View,
        configureBuilder: (FieldHolderBuilder.() -> Unit)? = null
    ) : this(fragment, CustomerViews(view), configureBuilder)

    /**
     * Ids that go into the picker dialogs and must come back unchanged; each handler ignores any
     * id it does not know.
     */
    companion object {
        const val DIALOG_BIRTHDAY = 1
        const val DIALOG_PASS_DATE = 2
        const val DIALOG_GENDER = 4
    }

    /**
     * Looks up every view once, by id. Each property has a non-null type, so a layout that lacks
     * any of these ids makes construction throw.
     */
    class CustomerViews(view: View) {
        var profileIconView: View = view.findViewById(R.id.registrationProfileIconView)

        var lastNameField: EditText = view.findViewById(R.id.registrationLastNameField)
        var firstNameField: EditText = view.findViewById(R.id.registrationFirstNameField)
        var secondNameField: EditText = view.findViewById(R.id.registrationSecondNameField)

        var birthdayIconView: View = view.findViewById(R.id.registrationBirthdayIconView)
        var birthdayField: TextView = view.findViewById(R.id.registrationBirthdayField)

        var genderIconView: View = view.findViewById(R.id.registrationGenderIconView)
        var genderField: TextView = view.findViewById(R.id.registrationGenderField)

        var emailIconView: View = view.findViewById(R.id.registrationEmailIconView)
        var emailField: EditText = view.findViewById(R.id.registrationEmailField)

        var cardIconView: View = view.findViewById(R.id.registrationCardIconView)
        var cardField: EditText = view.findViewById(R.id.registrationCardField)

        var additionalPhoneIconView: View = view.findViewById(R.id.registrationAdditionalPhoneIconView)
        var additionalPhoneField: EditText = view.findViewById(R.id.registrationAdditionalPhoneField)

        var carIconView: View = view.findViewById(R.id.registrationCarIconView)
        var carField: EditText = view.findViewById(R.id.registrationCarField)

        var promoCodeIconView: View = view.findViewById(R.id.registrationPromoCodeIconView)
        var promoCodeField: EditText = view.findViewById(R.id.registrationPromoCodeField)

        var passportIconView: View = view.findViewById(R.id.registrationPassportIconView)
        var passportSerialField: EditText = view.findViewById(R.id.registrationPassportSerialField)
        var passportNumberField: EditText = view.findViewById(R.id.registrationPassportNumberField)
        var passportDateField: TextView = view.findViewById(R.id.registrationPassportDateField)
        var passportPlaceField: EditText = view.findViewById(R.id.registrationPassportPlaceField)
        var passportResidenceField: EditText = view.findViewById(R.id.registrationPassportResidenceField)
    }

    /**
     * The order of this array matters: index 0 is read as MALE and index 1 as FEMALE in both
     * showGenderPicker and handleGenderPickerResult.
     */
    private val genders = fragment.resources.getStringArray(R.array.genders).toList()
    /**
     * requireContext throws if the fragment is not attached, so the helper can only be created
     * while it is attached.
     */
    private val fieldsBuilder = FieldHolderListBuilder(fragment.requireContext())
    /**
     * Holds the scheme and customer last passed to updateData: minAge is read from this scheme,
     * and getCustomerWithFieldsData starts from a copy of this customer.
     */
    private var scheme = CustomerScheme.EMPTY
    private var customer = Customer()
    /**
     * Built once in init, in the order of the addField calls, and never rebuilt afterwards.
     */
    val fieldHolders: List<FieldHolder>

    /**
     * fieldHolders is assigned only after the builder has been filled. Focus listeners are set
     * only when fragment.view already exists, and they use that view even when the secondary
     * constructor was given another one.
     */
    init {
        initInputFilters()
        initViewsListeners()
        fragment.view?.apply { initFocusListener(this) }
        initFieldsBuilder(configureBuilder)
        fieldHolders = fieldsBuilder.build()
    }

    /**
     * Assigning filters replaces any filters set in the layout for these fields.
     */
    private fun initInputFilters() {
        customerViews.apply {
            firstNameField.filters = ViewUtils.nameFilter
            lastNameField.filters = ViewUtils.nameFilter
            secondNameField.filters = ViewUtils.nameFilter

            additionalPhoneField.filters = ViewUtils.phoneFilter
        }
    }

    private fun initFieldsBuilder(configureBuilder: (FieldHolderBuilder.() -> Unit)? = null) {
        customerViews.apply {
            // Clearing first means that a repeated call does not add each field twice.
            fieldsBuilder.clearFields()
            // fields with their own icon attach it before the common configuration
            fieldsBuilder
                .addField(InfoId.LAST_NAME, lastNameField, configureBuilder)
                .addField(InfoId.FIRST_NAME, firstNameField, configureBuilder)
                .addField(InfoId.MIDDLE_NAME, secondNameField, configureBuilder)
                .addField(InfoId.BIRTHDAY_FRAME, birthdayField) {
                    it.linkedViews = listOf(birthdayIconView)
                    configureBuilder?.invoke(it)
                }
                .addField(InfoId.GENDER_SPINNER, genderField) {
                    it.linkedViews = listOf(genderIconView)
                    configureBuilder?.invoke(it)
                }
                .addField(InfoId.EMAIL, emailField) {
                    it.linkedViews = listOf(emailIconView)
                    configureBuilder?.invoke(it)
                }
                .addField(InfoId.CARD, cardField) {
                    it.linkedViews = listOf(cardIconView)
                    configureBuilder?.invoke(it)
                }
                .addField(InfoId.PHONE_ADD, additionalPhoneField) {
                    it.linkedViews = listOf(additionalPhoneIconView)
                    configureBuilder?.invoke(it)
                }
                .addField(InfoId.CAR_NUMBER, carField) {
                    it.linkedViews = listOf(carIconView)
                    configureBuilder?.invoke(it)
                }
                .addField(InfoId.PROMO_CODE, promoCodeField) {
                    it.linkedViews = listOf(promoCodeIconView)
                    configureBuilder?.invoke(it)
                }
                .addField(InfoId.PASS_SERIES, passportSerialField, configureBuilder)
                .addField(InfoId.PASS_NUMBER, passportNumberField, configureBuilder)
                .addField(InfoId.PASS_DATE_FRAME, passportDateField, configureBuilder)
                .addField(InfoId.PASS_CREATE_PLACE, passportPlaceField, configureBuilder)
                .addField(InfoId.PASS_RES_PLACE, passportResidenceField, configureBuilder)
        }
    }

    /**
     * Walks the view tree depth-first and gives each EditText found a new ClearErrorListener,
     * replacing any focus listener it had before.
     */
    private fun initFocusListener(view: View) {
        val listener = ClearErrorListener()
        if (view is EditText) {
            view.onFocusChangeListener = listener
        }
        if (view is ViewGroup && (view.childCount != 0)) {
            repeat(view.childCount) {
                initFocusListener(view.getChildAt(it))
            }
        }
    }

    /**
     * The birthday icon and field open the same picker; the passport date opens from its field
     * only.
     */
    private fun initViewsListeners() {
        customerViews.apply {
            birthdayIconView.setOnClickListener { showDatePicker(DIALOG_BIRTHDAY) }
            birthdayField.setOnClickListener { showDatePicker(DIALOG_BIRTHDAY) }
            passportDateField.setOnClickListener { showDatePicker(DIALOG_PASS_DATE) }

            genderIconView.setOnClickListener { showGenderPicker() }
            genderField.setOnClickListener { showGenderPicker() }
        }
    }

    /**
     * For each holder, the scheme is applied before the data, and then visibility follows isUsed.
     * After the loop, the profile icon is hidden only when none of the three name fields is
     * VISIBLE; GONE and INVISIBLE both count as not visible.
     */
    fun updateData(scheme: CustomerScheme, customer: Customer) {
        this.scheme = scheme
        this.customer = customer

        for (fieldHolder in fieldHolders) {
            fieldHolder.applyScheme(scheme)
            fieldHolder.applyData(customer)
            fieldHolder.setVisible(fieldHolder.isUsed)
        }
        customerViews.apply {
            val notAnyDataVisible = with(listOf(firstNameField, secondNameField, lastNameField)) {
                none { it.visibility == View.VISIBLE }
            }
            profileIconView.visibility = if (notAnyDataVisible) View.GONE else View.VISIBLE
        }
    }

    /**
     * Old errors are cleared first so that none remain from an earlier check. all stops at the
     * first holder that fails, so holders after it are not checked during this call.
     */
    fun checkFields(): Boolean{
        fieldHolders.forEach {
            it.clearError()
        }
        return fieldHolders.all { it.check() }
    }

    /**
     * Only holders in use write into the copy; any other values stay as they came from the
     * customer given to updateData.
     */
    fun getCustomerWithFieldsData(): Customer{
        return customer.copy().apply {
            fieldHolders.filter { it.isUsed }.forEach { it.setValueToCustomer(this) }
        }
    }

    /**
     * For the birthday, the latest date allowed is today minus minAge years. With minAge 16, the
     * limit is 16 years ago. An empty field preselects 18 years ago, which is earlier, so it
     * stays; a stored date later than the limit is moved back to the limit.
     */
    fun showDatePicker(dialogId: Int) {
        val dateField = getDateFieldByDialogId(dialogId) ?: return
        // A negative minAge is treated as 0, so the birthday limit never falls after today.
        val minAge = scheme.settings.minAge.let { if (it < 0) 0 else it }
        val maxDate = if (dialogId != DIALOG_BIRTHDAY) DateTime.now() else DateTime.now().minusYears(minAge)

        // the preselected date must not be after the max date
        val dateValue = fieldsBuilder.getDateFieldValue(dateField)?.let { DateTime(it) } ?: DateTime.now().minusYears(18)
        val selectDate = minOf(maxDate, dateValue)

        // monthOfYear in Joda-Time runs from 1 to 12, and handleDatePickerResult expects the month
        // back in the same range.
        DatePickerDialogFragment.newInstance(
            dialogId = dialogId,
            title = dateField.hint.toString(),
            year = selectDate.year,
            month = selectDate.monthOfYear,
            dayOfMonth = selectDate.dayOfMonth,
            toMax = maxDate
        ).show(fragment.childFragmentManager, null)
    }

    /**
     * Starts from the current date and time and sets the year, then the month, then the day.
     * Setting the day last means that picking, say, the 31st is not cut short by the current
     * month. A day that does not exist in the chosen month makes withDayOfMonth throw.
     */
    fun handleDatePickerResult(dialogId: Int, year: Int, month: Int, day: Int) {
        val dateField = getDateFieldByDialogId(dialogId) ?: return
        val date = DateTime()
            .withYear(year)
            .withMonthOfYear(month)
            .withDayOfMonth(day)
            .withTimeAtStartOfDay()

        val dateFormat = fragment.getString(R.string.date_only_short_format)
        dateField.text = date.toString(dateFormat)
        dateField.error = null
        // The tag holds the epoch millis of the start of that day in the default time zone; the
        // text shown is only its formatted form.
        dateField.tag = date.millis
    }

    /**
     * Returns null for any id other than the two date dialogs, and the callers then return without
     * doing anything.
     */
    private fun getDateFieldByDialogId(dialogId: Int): TextView? {
        return when(dialogId){
            DIALOG_BIRTHDAY -> customerViews.birthdayField
            DIALOG_PASS_DATE -> customerViews.passportDateField
            else -> null
        }
    }

    /**
     * Any gender other than MALE or FEMALE, including none, gives -1, so no item is passed as
     * selected.
     */
    fun showGenderPicker() {
        val initialIndex = when (fieldsBuilder.getGenderFromField(customerViews.genderField)) {
            Customer.Gender.MALE -> 0
            Customer.Gender.FEMALE -> 1
            else -> -1
        }

        SingleChoiceDialogFragment.newInstance(
            dialogId = DIALOG_GENDER,
            items = genders,
            selectedItem = initialIndex
        ).show(fragment.childFragmentManager, null)
    }

    /**
     * An index outside the array, such as -1, is ignored. Any valid index above 1 is stored as
     * NONE.
     */
    fun handleGenderPickerResult(dialogId: Int, genderIndex: Int) {
        if (dialogId != DIALOG_GENDER) return
        if (genderIndex !in genders.indices) return
        customerViews.genderField.apply {
            error = null
            text = genders[genderIndex]
            tag = when (genderIndex) {
                0 -> Customer.Gender.MALE
                1 -> Customer.Gender.FEMALE
                else -> Customer.Gender.NONE
            }
        }
    }

    val hasPersonalFields: Boolean
        get() = getPersonalFieldHolders().any()

    /**
     * Personal holders are those in use that are not passport fields. The set of ids is rebuilt
     * for each element, and because the sequence is lazy, hasPersonalFields stops at the first
     * match.
     */
    fun getPersonalFieldHolders(): Sequence<FieldHolder> {
        return fieldHolders.asSequence().filter {
            it.isUsed && it.infoId !in setOf(
                InfoId.PASS_SERIES,
                InfoId.PASS_NUMBER,
                InfoId.PASS_DATE_FRAME,
                InfoId.PASS_CREATE_PLACE,
                InfoId.PASS_RES_PLACE
            )
        }
    }

    val hasPassportFields: Boolean
        get() = getPassportFieldHolders().any()

    /**
     * The exact complement of getPersonalFieldHolders among holders in use, so each holder in use
     * appears in exactly one of the two sequences.
     */
    fun getPassportFieldHolders(): Sequence<FieldHolder> {
        return fieldHolders.asSequence().filter {
            it.isUsed && it.infoId in setOf(
                InfoId.PASS_SERIES,
                InfoId.PASS_NUMBER,
                InfoId.PASS_DATE_FRAME,
                InfoId.PASS_CREATE_PLACE,
                InfoId.PASS_RES_PLACE
            )
        }
    }
}
