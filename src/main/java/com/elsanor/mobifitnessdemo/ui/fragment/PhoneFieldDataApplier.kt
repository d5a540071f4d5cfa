package com.elsanor.mobifitnessdemo.ui.fragment

import com.elsanor.mobifitnessdemo.api.models.Customer

// Shows the customer's phone in the profile formatted with the club's phone mask
internal class PhoneFieldDataApplier(private val fragment: ProfileOldFragment) : (Customer) -> Unit {
    override fun invoke(customer: Customer) {
        val phone = customer.phone.orEmpty()
        fragment.profileOldPhoneField.text =
            if (phone.isBlank()) phone else fragment.phoneHelper.getFullPhoneFormatted(phone)
    }
}
