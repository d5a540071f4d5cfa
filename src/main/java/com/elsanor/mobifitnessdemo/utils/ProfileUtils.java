/*
 * Checks a customer record against a CustomerScheme that marks which profile fields are required,
 * and finds the required fields that are still blank. isCustomerDataUpdateRequired gives a single
 * yes/no answer. getFieldsForRefilling builds the ordered list of InfoId entries a form can show
 * for re-entry, with each section header placed before its fields. Both methods test the same
 * thirteen fields with the same missing-value rules: TextUtils.isEmpty for strings (null or zero
 * length), and null or Gender.NONE for gender. So for a non-null customer and scheme, the first
 * returns true exactly when the second returns a non-empty list.
 */
package com.elsanor.mobifitnessdemo.utils;

import android.text.TextUtils;

import com.elsanor.mobifitnessdemo.api.models.Customer;
import com.elsanor.mobifitnessdemo.database.CustomerScheme;
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings;
import com.elsanor.mobifitnessdemo.utils.info.InfoId;

import java.util.ArrayList;
import java.util.List;

public class ProfileUtils {

    private static final String TAG = "ProfileUtils";

    /**
     * Returns false when either the scheme or the customer taken from accountSettings is null, and
     * otherwise true as soon as any required field is missing. accountSettings must not be null,
     * since getCustomer is called before any check.
     */
    public static boolean isCustomerDataUpdateRequired(AccountSettings accountSettings, CustomerScheme customerScheme) {

        final Customer customer = accountSettings.getCustomer();

        // && binds tighter than ||, so each required-and-empty pair is one term, and the chain
        // stops at the first missing field. Example: a scheme that requires only email, with a
        // null customer email, gives true without testing the remaining pairs.
        boolean isCustomerDataUpdateRequired = customerScheme != null && customer != null && (customerScheme.isFirstNameRequired() && TextUtils.isEmpty(customer.getFirstName()) || customerScheme.isLastNameRequired() && TextUtils.isEmpty(customer.getLastName()) ||
                customerScheme.isMiddleNameRequired() && TextUtils.isEmpty(customer.getMiddleName()) || customerScheme.isGenderRequired() && (customer.getGender() == null || customer.getGender().equals(Customer.Gender.NONE))||
                customerScheme.isBirthdayRequired() && TextUtils.isEmpty(customer.getBirthday()) || customerScheme.isCardRequired() && TextUtils.isEmpty(customer.getPrimaryCard())||
                customerScheme.isEmailRequired() && TextUtils.isEmpty(customer.getEmail()) || customerScheme.isPassportNumberRequired() && TextUtils.isEmpty(customer.getPassportNumber())||
                customerScheme.isPassportDateRequired() && TextUtils.isEmpty(customer.getPassportDate()) || customerScheme.isPassportPlaceRequired() && TextUtils.isEmpty(customer.getPassportPlace()) || customerScheme.isResidencePlaceRequired() && TextUtils.isEmpty(customer.getResidencePlace())||
                customerScheme.isAdditionalPhoneRequired() && TextUtils.isEmpty(customer.getAdditionalPhone())|| customerScheme.isCarNumberRequired() && TextUtils.isEmpty(customer.getCarNumber()));

        return isCustomerDataUpdateRequired;
    }

    /**
     * Returns an empty list, never null, when either argument is null. The order is fixed:
     * PERSONAL_HEADER, the personal fields in form order, then PASS_DATA_HEADER and the passport
     * fields. Example: a scheme requiring last name and passport number, both null on the
     * customer, gives [PERSONAL_HEADER, LAST_NAME, PASS_DATA_HEADER, PASS_NUMBER, PASS_SERIES].
     */
    public static List<InfoId> getFieldsForRefilling(Customer customer,CustomerScheme customerScheme){

        List<InfoId> infoFields = new ArrayList<>();

        if (customer == null || customerScheme == null){
            return infoFields;
        }

        // The header is added only when at least one of the nine personal checks below will add an
        // entry, so a section never gets a header without fields. This condition must stay in step
        // with those checks.
        if(customerScheme.isLastNameRequired() && TextUtils.isEmpty(customer.getLastName()) || customerScheme.isFirstNameRequired() && TextUtils.isEmpty(customer.getFirstName()) ||
                customerScheme.isMiddleNameRequired() && TextUtils.isEmpty(customer.getMiddleName())|| customerScheme.isBirthdayRequired() && TextUtils.isEmpty(customer.getBirthday()) ||
                customerScheme.isGenderRequired() && (Customer.Gender.NONE.equals(customer.getGender()) || customer.getGender()==null)|| customerScheme.isEmailRequired() && TextUtils.isEmpty(customer.getEmail()) ||
                customerScheme.isCardRequired() && TextUtils.isEmpty(customer.getPrimaryCard()) || customerScheme.isAdditionalPhoneRequired() && TextUtils.isEmpty(customer.getAdditionalPhone()) ||
                customerScheme.isCarNumberRequired() && TextUtils.isEmpty(customer.getCarNumber())) {
            infoFields.add(InfoId.PERSONAL_HEADER);
        }

        if(customerScheme.isLastNameRequired() && TextUtils.isEmpty(customer.getLastName())){
            infoFields.add(InfoId.LAST_NAME);
        }
        if(customerScheme.isFirstNameRequired() && TextUtils.isEmpty(customer.getFirstName())) {
            infoFields.add(InfoId.FIRST_NAME);
        }
        if(customerScheme.isMiddleNameRequired() && TextUtils.isEmpty(customer.getMiddleName())){
            infoFields.add(InfoId.MIDDLE_NAME);
        }
        if(customerScheme.isBirthdayRequired() && TextUtils.isEmpty(customer.getBirthday())) {
            infoFields.add(InfoId.BIRTHDAY_FRAME);
        }
        // Gender counts as missing when it is null or NONE; NONE.equals(null) is false rather than
        // throwing, so the null test still catches that case.
        if(customerScheme.isGenderRequired() && (Customer.Gender.NONE.equals(customer.getGender()) || customer.getGender()==null)){
            infoFields.add(InfoId.GENDER_SPINNER);
        }
        if(customerScheme.isEmailRequired() && TextUtils.isEmpty(customer.getEmail())) {
            infoFields.add(InfoId.EMAIL);
        }

        if(customerScheme.isCardRequired() && TextUtils.isEmpty(customer.getPrimaryCard())) {
            infoFields.add(InfoId.CARD);
        }

        if(customerScheme.isAdditionalPhoneRequired() && TextUtils.isEmpty(customer.getAdditionalPhone())) {
            infoFields.add(InfoId.PHONE_ADD);
        }
        if(customerScheme.isCarNumberRequired() && TextUtils.isEmpty(customer.getCarNumber())) {
            infoFields.add(InfoId.CAR_NUMBER);
        }
        // Same header rule for the passport section, covering the four checks that follow.
        if(customerScheme.isPassportNumberRequired() && TextUtils.isEmpty(customer.getPassportNumber())
                || customerScheme.isPassportDateRequired() && TextUtils.isEmpty(customer.getPassportDate())
                || customerScheme.isPassportPlaceRequired() && TextUtils.isEmpty(customer.getPassportPlace())
                || customerScheme.isResidencePlaceRequired() && TextUtils.isEmpty(customer.getResidencePlace())) {
            infoFields.add(InfoId.PASS_DATA_HEADER);
        }
        // One missing passport number yields two entries, so the list can be longer than the
        // number of missing fields.
        if(customerScheme.isPassportNumberRequired() && TextUtils.isEmpty(customer.getPassportNumber())){
            infoFields.add(InfoId.PASS_NUMBER);
            infoFields.add(InfoId.PASS_SERIES);
        }
        if(customerScheme.isPassportDateRequired() && TextUtils.isEmpty(customer.getPassportDate())){
            infoFields.add(InfoId.PASS_DATE_FRAME);
        }
        if(customerScheme.isPassportPlaceRequired() && TextUtils.isEmpty(customer.getPassportPlace())){
            infoFields.add(InfoId.PASS_CREATE_PLACE);
        }
        if(customerScheme.isResidencePlaceRequired() && TextUtils.isEmpty(customer.getResidencePlace())){
            infoFields.add(InfoId.PASS_RES_PLACE);
        }

        return infoFields;
    }

}
