/*
 * Declares a personal-training booking contract: getters list choices, and Observable setters for
 * club, sku, slot, trainer, customer and comment sit under a template heading. observeTemplate
 * streams a PersonalTrainingSummary, and two commands create or cancel a training.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.Nomenclature
import com.elsanor.mobifitnessdemo.database.PersonalTrainingSummary
import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.database.SlotTime
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import org.joda.time.DateTime
import rx.Observable

interface PersonalTrainingLogic {
    fun observeTemplate(): Observable<PersonalTrainingSummary>
    //getters
    fun getNomenclatures(): Observable<List<Nomenclature>>
    fun getSkuDetails(skuId: String): Observable<Sku>
    fun getDates(): Observable<List<DateTime>>
    fun getTrainers(): Observable<List<Trainer>>
    fun getTrainer(trainerId: String): Observable<Trainer>
    fun getSlots(date: DateTime): Observable<List<SlotTime>>
    //set template data
    fun setClub(clubId: String): Observable<Boolean>
    /**
     * setSku, setSlot and setTrainer accept null, while setClub, setCustomer and setComment
     * require a value.
     */
    fun setSku(skuId: String?): Observable<Boolean>
    fun setSlot(slot: DateTime?): Observable<Boolean>
    fun setTrainer(trainerId: String?): Observable<Boolean>
    fun setCustomer(customerId: String): Observable<Boolean>
    /**
     * Returns a Boolean directly, not an Observable.
     */
    fun isUserDefaultClubChanged(): Boolean
    fun setComment(comment: String): Observable<Boolean>
    //commands
    fun cancelReservePersonalTraining(trainerId: String, nPTI: String, clubId: String = ""): Observable<Boolean>
    fun createTraining(ptArgs: ClubReserveArgs): Observable<Boolean>
}
