/*
 * Country reference data: the country list, phone masks and money formats. A mask or format can be
 * asked for by ISO country code, or for the profile, a club or the default club.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic;

import com.elsanor.mobifitnessdemo.api.models.PhoneMask;
import com.elsanor.mobifitnessdemo.database.Country;
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat;

import java.util.List;

import rx.Observable;

public interface CountryLogic {

    Observable<List<Country>> getCountries();

    Observable<Country> getCountry(String countryIsoCode);

    /**
     * Mask for the phone number in the user's profile.
     */
    Observable<PhoneMask> getPhoneMaskForProfile();

    Observable<PhoneMask> getPhoneMaskForClub(String clubId);

    Observable<PhoneMask> getPhoneMask(String countryIsoCode);

    Observable<MoneyFormat> getMoneyFormatForDefaultClub();

    Observable<MoneyFormat> getMoneyFormatForClub(String clubId);

    Observable<MoneyFormat> getMoneyFormat(String countryIsoCode);

    /**
     * Loads the countries (phone masks, currencies) from the server; emits whether anything changed.
     */
    Observable<Boolean> update();
}
