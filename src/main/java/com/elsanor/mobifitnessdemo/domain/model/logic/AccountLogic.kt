/*
 * Declares the account contract: settings reads, profile and body-metric writes, logout, deletion
 * and reset, club pass, points and barcode queries. All of them return RxJava 1 Observables except
 * getSettingsFromCache, the three metric setters and isLoggedIn, which return directly.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.api.models.AccountUpdateResponse
import com.elsanor.mobifitnessdemo.api.models.AddPointsResponse
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.api.models.NotificationType
import com.elsanor.mobifitnessdemo.database.ClubPass
import com.elsanor.mobifitnessdemo.database.PointsHistory
import com.elsanor.mobifitnessdemo.database.PointsInfo
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.mvp.model.dto.CardBarcodeDto
import rx.Observable

interface AccountLogic {
    /**
     * Kotlin takes an override's default arguments from this declaration, so these defaults hold
     * for every implementation.
     */
    fun getAccountSettings(forceUpdate: Boolean = true, franchiseId: String = ""): Observable<AccountSettings>
    fun getSettingsDbFirst(franchiseId: String = ""): Observable<AccountSettings>
    /**
     * Returns a value, not an Observable, so any failure reaches the caller as a thrown exception
     * rather than through onError.
     */
    fun getSettingsFromCache(franchiseId: String = ""): AccountSettings

    fun setProfileData(customer: Customer, imagePath: String = ""): Observable<AccountUpdateResponse>
    fun logout(): Observable<Boolean>
    fun deleteAccount(): Observable<Boolean>

    fun setWeight(weight: Float, fatPercents: Float)
    fun setHeight(height: Int)
    fun setAge(age: Int)

    fun setNotificationType(type: NotificationType): Observable<AccountSettings>

    fun setDefaultClub(clubId: Long, clubName: String = ""): Observable<Boolean>

    fun getClubPass(clubId: String): Observable<ClubPass>

    fun getPointsInfo(): Observable<List<PointsInfo>>

    fun getPointsHistory(): Observable<List<PointsHistory>>

    fun getCardBarcode(employeeCode: String = ""): Observable<CardBarcodeDto>

    /**
     * employeeCode is nullable and has no default, unlike the non-null, defaulted one in
     * getCardBarcode.
     */
    fun addPoints(alphaNumCode:String, employeeCode: String?): Observable<AddPointsResponse>

    fun resetAppData(): Observable<Boolean>

    fun isLoggedIn(): Boolean
}
