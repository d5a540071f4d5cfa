/*
 * Runs a country, then city, then franchise selection flow: setCountry loads cities, setCity loads
 * franchises for the stored country, and setFranchise saves the chosen code with the selected
 * city's title. Cities and franchises are held in BehaviorSubjects, so subscribers get the latest
 * list at once and every later replacement. Calls must follow that order, because setCity reads
 * countryId and setFranchise looks cityId up in the current city list.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.database.Country
import com.elsanor.mobifitnessdemo.domain.model.dto.CityDto
import com.elsanor.mobifitnessdemo.domain.model.dto.FranchiseDto
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import rx.Observable
import rx.subjects.BehaviorSubject

class FranchiseSelectionLogicImpl(
        private val serverApi: ServerApi,
        private val serverPrefs: ServerPrefs,
        private val customerProperties: CustomerProperties
) : FranchiseSelectionLogic {

    /**
     * Both subjects start with an empty list, so subscribers get an empty list before any load.
     */
    private val cities = BehaviorSubject.create<List<CityDto>>(emptyList())
    private val franchises = BehaviorSubject.create<List<FranchiseDto>>(emptyList())
    /**
     * Both ids stay empty until setCountry or setCity runs.
     */
    private var countryId = ""
    private var cityId = ""


    override fun selectIsNeeded(): Observable<Boolean> {
        // Selection is needed only when the aggregator is enabled and the franchise code is still
        // the default.
        return Observable.fromCallable { customerProperties.isAggregatorEnabled && serverPrefs.isFranchiseCodeDefault }
                .handleThreads()
    }

    override fun getCountries(): Observable<List<Country>> {
        // A response with a null result yields an empty list.
        return serverApi.getCounties(true)
                .map { response -> response.result?.map { DtoMapper.createCountry(it) } ?: emptyList() }
    }

    override fun setCountry(id: String): Observable<Boolean> {
        // The id is stored when the method is called, not when the returned Observable is
        // subscribed.
        countryId = id
        return serverApi.getCities(id)
                .map { response ->
                    if (response.isResourceModified) {
                        // The list is replaced only when the server reports the resource as
                        // modified. Otherwise the previous list stays and true is still emitted.
                        val collection = response.result?.map { DtoMapper.createCityDto(it) } ?: emptyList()
                        cities.onNext(collection)
                    }
                    true
                }
                .doOnError {
                    // On error the city list is cleared, and the error still propagates to the
                    // subscriber.
                    cities.onNext(emptyList())
                }
                .handleThreads()
    }

    override fun setCity(id: String): Observable<Boolean> {
        cityId = id
        return serverApi.getFranchises(countryId, id, 0)
                .map { response ->
                    if (response.isResourceModified) {
                        val collection = response.result?.map { DtoMapper.createFranchiseDto(it) } ?: emptyList()
                        franchises.onNext(collection)
                    }
                    true
                }
                .doOnError {
                    // On error the franchise list is cleared, and the error still propagates to
                    // the subscriber.
                    franchises.onNext(emptyList())
                }
                .handleThreads()
    }

    override fun setFranchise(code: String): Observable<Boolean> {
        return Observable.fromCallable {
            // If cityId is not in the current city list, the stored city becomes an empty string.
            serverPrefs.city = cities.value.find { it.id == cityId }?.title.orEmpty()
            serverPrefs.franchiseCode = code
            true
        }
    }

    override fun getCities(): Observable<List<CityDto>> {
        return cities.asObservable()
    }

    override fun getFranchises(): Observable<List<FranchiseDto>> {
        return franchises.asObservable()
    }

    override fun checkFranchise(id: String): Observable<FranchiseDto> {
        return serverApi.checkFranchise(id)
                .map { response -> response.result?.let { DtoMapper.createFranchiseDto(it) } ?: FranchiseDto() }
                .handleThreads()
    }
}
