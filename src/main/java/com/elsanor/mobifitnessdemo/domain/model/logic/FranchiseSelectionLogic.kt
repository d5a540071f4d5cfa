/*
 * Declares a country, city and franchise selection contract. getCities and getFranchises take no
 * parent id, so what they return rests on state kept by the implementation, such as values passed
 * to setCountry and setCity.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.Country
import com.elsanor.mobifitnessdemo.domain.model.dto.CityDto
import com.elsanor.mobifitnessdemo.domain.model.dto.FranchiseDto
import rx.Observable

interface FranchiseSelectionLogic {
    fun getCountries(): Observable<List<Country>>
    fun getCities(): Observable<List<CityDto>>
    fun getFranchises(): Observable<List<FranchiseDto>>

    fun setCountry(countryId: String): Observable<Boolean>
    fun setCity(cityId: String): Observable<Boolean>
    fun setFranchise(franchiseId: String): Observable<Boolean>

    fun checkFranchise(franchiseId: String): Observable<FranchiseDto>
    fun selectIsNeeded(): Observable<Boolean>
}
