/*
 * Holds the personal training booking being built as an immutable summary in a BehaviorSubject,
 * and loads trainers, services, dates and time slots from the server filtered by what that summary
 * already holds. Lookup and select methods resolve ids only against the lists kept from the last
 * load, so getTrainers, getNomenclatures or getSlots must emit before the matching get or set call
 * can find an entry. Choosing a new club empties all three lists and clears the trainer, sku and
 * slot choices; choosing a customer moves on to that customer's default club. createTraining
 * checks its arguments, reserves on the server, then resets the summary except club, customer and
 * comment permission.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.models.SlotServiceJson
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.ServerResponse
import com.elsanor.mobifitnessdemo.api.network.json.SlotDateJson
import com.elsanor.mobifitnessdemo.api.network.json.SlotTimesJson
import com.elsanor.mobifitnessdemo.api.network.json.TrainerJson
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.Nomenclature
import com.elsanor.mobifitnessdemo.database.PersonalTrainingSummary
import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.database.SlotTime
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrNull
import org.joda.time.DateTime
import rx.Observable
import rx.subjects.BehaviorSubject

class PersonalTrainingLogicImpl(
        private val serverApi: ServerApi,
        private val clubLogic: ClubLogic,
        private val accountLogic: AccountLogic,
        private val franchisePrefs: FranchisePrefs,
        private val database: DatabaseHelper
) : PersonalTrainingLogic {

    /**
     * Replaced by each emission of getTrainers, getNomenclatures and getSlots and emptied by
     * setClub; a set call made before the matching load finds nothing and stores null.
     */
    private var trainerCache = emptyList<Trainer>()
    private var nomenclatureCache = emptyList<Nomenclature>()
    private var slotCache = emptyList<SlotTime>()

    /**
     * Read once at construction, so isUserDefaultClubChanged compares later cached settings
     * against the default club the user had at that moment.
     */
    private val initialUserClubId = accountLogic.getSettingsFromCache().defaultClubId

    /**
     * Starts with an empty summary so subject.value and first() have a value before any selection
     * is made.
     */
    private val subject = BehaviorSubject.create<PersonalTrainingSummary>(PersonalTrainingSummary())

    /**
     * first() takes only the current summary, so each subscription makes one request and does not
     * follow later selection changes.
     */
    override fun getTrainers(): Observable<List<Trainer>> =
            subject.first().flatMap { summary ->
                val clubId = summary.club?.id?.toString()
                val skuId = summary.sku?.id
                val startTime = summary.slotTime?.dateTime
                // The slot end is its start plus duration in minutes, e.g. 10:00 with duration 60
                // gives 11:00; both times are null when no slot is chosen.
                val endTime = summary.slotTime?.dateTime?.plusMinutes(summary.slotTime.duration)
                val customerId = summary.customerId

                serverApi.getSlotTrainers(clubId, skuId, startTime, endTime, customerId)

            }.map(::trainersMapper)
                    .doOnNext { trainerCache = it }


    override fun getTrainer(id: String): Observable<Trainer> =
            Observable.fromCallable {
                // An id missing from the list of the last getTrainers load reaches the subscriber
                // as an error.
                trainerCache.firstOrNull { it.id == id } ?: throw MobiException(3, "No trainer found (id $id)")
            }


    /**
     * Uses the same filters as getTrainers, but with the chosen trainer in place of the sku.
     */
    override fun getNomenclatures(): Observable<List<Nomenclature>> =
            subject.first().flatMap { summary ->
                val clubId = summary.club?.id?.toString()
                val trainerId = summary.trainer?.id
                val startTime = summary.slotTime?.dateTime
                val endTime = summary.slotTime?.dateTime?.plusMinutes(summary.slotTime.duration)
                val customerId = summary.customerId

                serverApi.getSlotServices(clubId, trainerId, startTime, endTime, customerId)

            }.map(::servicesMapper)
                    .doOnNext { nomenclatureCache = it }

    override fun getSkuDetails(id: String): Observable<Sku> =
            Observable.fromCallable {
                // Finds the nomenclature that holds the sku, then takes that sku from its list.
                nomenclatureCache.firstOrNull { nomenclature ->
                    nomenclature.skuList.any { sku ->
                        sku.id == id
                    }
                }?.skuList?.firstOrNull { sku ->
                    sku.id == id
                } ?: throw MobiException(3, "No trainer found (id $id)")
            }


    /**
     * Dates are not cached, and the chosen slot is not a filter here.
     */
    override fun getDates(): Observable<List<DateTime>> =
            subject.first().flatMap { summary ->
                val clubId = summary.club?.id?.toString()
                val trainerId = summary.trainer?.id
                val skuId = summary.sku?.id
                val customerId = summary.customerId

                serverApi.getSlotDates(clubId, trainerId, skuId, customerId)

            }.map(::datesMapper)

    /**
     * The result is kept for setSlot, which can only pick a time from this list.
     */
    override fun getSlots(dateTime: DateTime): Observable<List<SlotTime>> =
            subject.first().flatMap { summary ->
                val clubId = summary.club?.id?.toString()
                val trainerId = summary.trainer?.id
                val skuId = summary.sku?.id
                val customerId = summary.customerId

                serverApi.getSlotTimes(dateTime, clubId, trainerId, skuId, customerId)

            }.map(::slotTimesMapper).doOnNext { slotCache = it }

    /**
     * Always stores the comment and emits true, with no check for an unchanged value.
     */
    override fun setComment(comment: String): Observable<Boolean> =
            Observable.fromCallable {
                subject.update(setCommentUpdate(comment))
                true
            }


    /**
     * The same customer again gives false without a request; otherwise settings are loaded, the
     * customer is stored, and its default club is handed to setClub.
     */
    override fun setCustomer(id: String): Observable<Boolean> =
            if (subject.value.customerId == id)
                Observable.just(false)
            else accountLogic.getSettingsDbFirst(id)
                    .map { settings ->
                        subject.update(setCustomerUpdate(id))
                        // Because of the map that follows, the result is true even when setClub
                        // emits false for a club that is already selected.
                        settings.defaultClubId
                    }
                    // the customer's default club becomes the selected club
                    .flatMap(::setClub)
                    .map { true }


    /**
     * The numeric club id is compared as a string; selecting the current club again emits false
     * and loads nothing.
     */
    override fun setClub(id: String): Observable<Boolean> =
            if (subject.value.club?.id?.toString() == id) {
                Observable.just(false)
            } else
                clubLogic.getClubFromDb(id.toLongOrNull())
                        .doOnNext {
                            // All lists are emptied before the summary changes, because their
                            // entries were loaded for the old club.
                            trainerCache = emptyList()
                            slotCache = emptyList()
                            nomenclatureCache = emptyList()
                        }
                        .doOnNext { club ->
                            subject.update(setClubUpdate(club))
                        }
                        .map { true }

    /**
     * A null id or an id not in the trainer list clears the chosen trainer.
     */
    override fun setTrainer(id: String?): Observable<Boolean> {
        return Observable.fromCallable {
            val trainer = trainerCache.firstOrNull { it.id == id }
            subject.update(setTrainerUpdate(trainer))
            true
        }
    }

    /**
     * Same lookup as getSkuDetails, but a missing sku stores null instead of failing.
     */
    override fun setSku(id: String?): Observable<Boolean> {
        return Observable.fromCallable {
            val sku = nomenclatureCache.firstOrNull { nomenclature ->
                nomenclature.skuList.any { sku ->
                    sku.id == id
                }
            }?.skuList?.firstOrNull { sku ->
                sku.id == id
            }
            subject.update(setSkuUpdate(sku))
            true
        }
    }

    override fun setSlot(time: DateTime?): Observable<Boolean> {
        return Observable.fromCallable {
            // isEqual compares instants, so a time in another zone still matches the same slot.
            val slotTime: SlotTime? = when {
                time != null ->
                    slotCache.firstOrNull { slot ->
                        slot.dateTime.isEqual(time)
                    }
                else -> null
            }
            subject.update(setSlotUpdate(slotTime))
            true
        }
    }

    /**
     * A new subscriber gets the current summary at once, then each later update.
     */
    override fun observeTemplate(): Observable<PersonalTrainingSummary> {
        return subject.asObservable()
    }

    override fun createTraining(args: ClubReserveArgs): Observable<Boolean> {
        // Validation failures become a false emission instead of an error.
        try {
            verifyReserveParameters(args)
        } catch (error: MobiException) {
            return createTrainingErrorHandler(error)
        }

        // Unparseable dateTime text falls back to DateTime(0), since validation only checks that
        // it is present.
        return serverApi.reservePersonalTraining(
                args.clubId.toString(),
                args.trainerId,
                args.serviceId,
                args.dateTime?.parseDateTimeOrNull() ?: DateTime(0),
                args.customerId,
                args.comment.trim().takeIf { it.isNotBlank() } ?: ""
        )
                .doOnNext { subject.update(createTrainingUpdate) }
                .onErrorResumeNext(::createTrainingErrorHandler)
    }

    /**
     * The when exits early when all checks pass, so the throw is reached only with a message;
     * checks run in order, e.g. clubId 0 with a null serviceId reports the club message.
     */
    private fun verifyReserveParameters(args: ClubReserveArgs) {
        val isNoTrainerAllowed = franchisePrefs.isBookingWithoutTrainerAllowed

        val errorMessage = when {
            // A missing dateTime is reported with the club message as well.
            args.clubId == 0L || args.dateTime == null ->
                "No club defined for training"
            args.trainerId == null && !isNoTrainerAllowed ->
                "No trainer defined for training"
            args.serviceId == null ->
                "No sku defined for training"
            else -> return
        }

        throw MobiException(3, errorMessage)
    }

    /**
     * After the server confirms, the stored schedule item is marked not reserved; if no row has
     * that id, nothing is written.
     */
    override fun cancelReservePersonalTraining(id: String, trainerId: String, customerId: String): Observable<Boolean> =
            serverApi.deleteReservedPersonalTraining(id, trainerId, customerId)
                    .doOnNext {
                        database.scheduleItemDao.apply {
                            val scheduleItem = queryForId(id)
                            scheduleItem?.apply {
                                this.isReserved = false
                                update(this)
                            }
                        }
                    }

    /**
     * True once the cached default club differs from the one read at construction.
     */
    override fun isUserDefaultClubChanged(): Boolean =
            accountLogic.getSettingsFromCache().defaultClubId != initialUserClubId

    /**
     * A response with a null result maps to an empty list, as in the other mappers.
     */
    private fun trainersMapper(response: ServerResponse<List<TrainerJson>>): List<Trainer> =
            response.result?.map(DtoMapper::createTrainer) ?: emptyList()

    /**
     * The order comes from Nomenclature's own natural ordering.
     */
    private fun servicesMapper(response: ServerResponse<List<SlotServiceJson>>): List<Nomenclature> =
            response.result?.map(DtoMapper::createNomenclature)?.sorted() ?: emptyList()

    /**
     * Missing or unparseable dates are dropped, and the rest are sorted ascending.
     */
    private fun datesMapper(response: ServerResponse<List<SlotDateJson>>): List<DateTime> =
            response.result?.mapNotNull { it.date?.parseDateTimeOrNull() }?.sorted() ?: emptyList()

    /**
     * Entries without a datetime are dropped before mapping, and the rest are ordered by slot
     * time.
     */
    private fun slotTimesMapper(response: ServerResponse<List<SlotTimesJson>>): List<SlotTime> =
            response.result?.filter { it.datetime != null }?.map(DtoMapper::createSlotTime)?.sortedBy { it.dateTime } ?: emptyList()

    private fun setCommentUpdate(comment: String): (PersonalTrainingSummary) -> PersonalTrainingSummary =
            { it.copy(comment = comment) }

    private fun setCustomerUpdate(customerId: String): (PersonalTrainingSummary) -> PersonalTrainingSummary =
            { it.copy(customerId = customerId) }

    /**
     * Choosing a club clears the trainer, sku and slot chosen for the previous club and takes
     * comment permission from the club.
     */
    private fun setClubUpdate(club: Club): (PersonalTrainingSummary) -> PersonalTrainingSummary = {
        it.copy(club = club, trainer = null, sku = null, slotTime = null, commentAllowed = club.isReserveCommentEnabled)
    }

    private fun setTrainerUpdate(trainer: Trainer?): (PersonalTrainingSummary) -> PersonalTrainingSummary =
            { it.copy(trainer = trainer) }

    private fun setSkuUpdate(sku: Sku?): (PersonalTrainingSummary) -> PersonalTrainingSummary =
            { it.copy(sku = sku) }

    private fun setSlotUpdate(slotTime: SlotTime?): (PersonalTrainingSummary) -> PersonalTrainingSummary =
            { it.copy(slotTime = slotTime) }

    // A booked training leaves the club and the customer chosen, the rest is picked anew
    private val createTrainingUpdate: (PersonalTrainingSummary) -> PersonalTrainingSummary = {
        PersonalTrainingSummary(club = it.club, customerId = it.customerId, commentAllowed = it.commentAllowed)
    }

    /**
     * A MobiException becomes a false emission, while any other error is passed on to the
     * subscriber.
     */
    private fun createTrainingErrorHandler(error: Throwable): Observable<Boolean> =
            if (error is MobiException) Observable.just(false) else Observable.error(error)
}
