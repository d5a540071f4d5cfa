/*
 * Serves country, phone-mask and money-format lookups from the local database as RxJava
 * observables that run on the io scheduler, and refreshes countries and currencies from the
 * server. Club-based lookups chain club → country ISO code → country row → phone mask, or →
 * currency → money format. A missing club, country or currency gives an empty default object
 * instead of an error, so each lookup still emits one item. update() fetches the country list and
 * saves it only when the server marks it modified, writing countries before currencies.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.models.PhoneMask
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.CountryJson
import com.elsanor.mobifitnessdemo.database.Country
import com.elsanor.mobifitnessdemo.database.Currency
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormatFactory
import rx.Observable
import rx.schedulers.Schedulers

class CountryLogicImpl(
        private val serverApi: ServerApi,
        private val clubPrefs: ClubPrefs,
        private val moneyFormatFactory: MoneyFormatFactory,
        private val accountPrefs: AccountPrefs
) : CountryLogic {

    /**
     * The helper is taken once at construction; the DAO getters at the bottom read from it on each
     * access.
     */
    private val db = DatabaseHelper.getInstance()

    override fun getCountries(): Observable<List<Country>> =
            Observable
                    .fromCallable { countryDao.queryForAll().toList() }
                    .subscribeOn(Schedulers.io())

    /**
     * Returns a blank Country when no row matches, so the phone mask or money format is then built
     * from that blank's fields.
     */
    override fun getCountry(countryIsoCode: String): Observable<Country> =
            Observable
                    .fromCallable { countryDao.queryForEq("isoCode", countryIsoCode).firstOrNull() ?: Country() }
                    .subscribeOn(Schedulers.io())

    /**
     * Numeric-id overload, reached only through the profile's saved country id.
     */
    private fun getCountry(id: Long): Observable<Country> =
            Observable
                    .fromCallable { countryDao.queryForEq("id", id).firstOrNull() ?: Country() }
                    .subscribeOn(Schedulers.io())

    override fun getPhoneMaskForProfile(): Observable<PhoneMask> =
            getPhoneMask(accountPrefs.getSettings().countryId)

    private fun getPhoneMask(id: Long): Observable<PhoneMask> =
            getCountry(id).map { PhoneMask(it.phoneCode, it.phoneMask) }

    override fun getPhoneMaskForClub(clubId: String): Observable<PhoneMask> =
            getCountryIsoCodeForClub(clubId).flatMap { getPhoneMask(it) }

    /**
     * A non-numeric clubId is looked up as id 0, and an unknown club or null code becomes "",
     * which callers pass on to the ISO-code overloads as an ordinary code.
     */
    private fun getCountryIsoCodeForClub(clubId: String): Observable<String> =
            Observable
                    .fromCallable { clubDao.queryForId(clubId.toLongOrNull() ?: 0L)?.countryIsoCode ?: "" }
                    .subscribeOn(Schedulers.io())

    override fun getPhoneMask(countryIsoCode: String): Observable<PhoneMask> =
            getCountry(countryIsoCode).map { PhoneMask(it.phoneCode, it.phoneMask) }

    override fun getMoneyFormatForDefaultClub(): Observable<MoneyFormat> =
            Observable.fromCallable { clubPrefs.id.toString() }
                    .flatMap { getMoneyFormatForClub(it) }

    override fun getMoneyFormatForClub(clubId: String): Observable<MoneyFormat> =
            getCountryIsoCodeForClub(clubId)
                    .flatMap { getMoneyFormat(it) }

    override fun getMoneyFormat(countryIsoCode: String): Observable<MoneyFormat> =
            getCountry(countryIsoCode)
                    .map { queryCurrency(it) }
                    .map { moneyFormatFactory.getMoneyFormat { it } }

    private fun queryCurrency(country: Country): Currency =
            currencyDao.queryForEq("isoCode", country.currencyIsoCode).firstOrNull() ?: Currency()

    // Emits true when the server returned changed data and it was saved
    override fun update(): Observable<Boolean> =
            serverApi.getCounties()
                    .map {
                        // Both checks are needed: an unmodified response or a null result emits
                        // false and leaves the database untouched.
                        if (it.isResourceModified && it.result != null) {
                            saveSync(it.result)
                            return@map true
                        }

                        return@map false
                    }
                    .subscribeOn(Schedulers.io())

    private fun saveSync(countries: List<CountryJson>) {
        saveCountriesSync(countries)
        saveCurrenciesSync(countries)
    }

    private fun saveCountriesSync(countries: List<CountryJson>) {
        // Entries with null or blank codes are skipped and duplicates keep the first one, so codes
        // RU, RU and "" give a single RU row.
        val dtoCountries = countries
                .filterNot { it.isoCode.isNullOrBlank() }
                .distinctBy { it.isoCode }
                .map { DtoMapper.createCountry(it) }

        val dao = countryDao

        // Drop stored countries that are no longer in the received list
        val idsList = dtoCountries.map { it.isoCode }
        val deleteBuilder = dao.deleteBuilder()
        deleteBuilder.where().notIn("isoCode", idsList)
        deleteBuilder.delete()

        // Runs after the delete, so only codes from this response remain stored.
        dtoCountries.forEach { dao.createOrUpdate(it) }
    }

    private fun saveCurrenciesSync(countries: List<CountryJson>) {
        // Currencies come from each country's nested currency; countries without one add nothing,
        // and countries sharing a currency code store it once.
        val dtoCurrencies = countries
                .mapNotNull { it.currency }
                .filterNot { it.isoCode.isNullOrBlank() }
                .distinctBy { it.isoCode }
                .map { DtoMapper.createCurrency(it) }

        val dao = currencyDao

        // Drop stored currencies that are no longer in the received list
        val idsList = dtoCurrencies.map { it.isoCode }
        val deleteBuilder = dao.deleteBuilder()
        deleteBuilder.where().notIn("isoCode", idsList)
        deleteBuilder.delete()

        dtoCurrencies.forEach { dao.createOrUpdate(it) }
    }

    /**
     * These getters re-read the DAO from the helper on every access.
     */
    private val clubDao get() = db.clubDao

    private val countryDao get() = db.countryDao

    private val currencyDao get() = db.currencyDao

}
