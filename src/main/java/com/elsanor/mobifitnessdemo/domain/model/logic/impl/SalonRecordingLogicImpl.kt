/*
 * Keeps a salon booking draft in a BehaviorSubject: a summary holding club, comment, type, booking
 * id and a list of records, one of which is active. The methods read that draft to query the
 * server for dates, slots, services and bookings, and turn user choices into new summaries. Most
 * setters build the new summary in a callable and pass it through applyUpdate, which publishes it
 * and copies club, start time and service ids into the record staff data source. The service and
 * slot caches are filled by getServices and getSlots and searched by later lookups, so those
 * fetches must run first.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.models.SalonBooking
import com.elsanor.mobifitnessdemo.api.models.SalonReserveResult
import com.elsanor.mobifitnessdemo.api.models.SalonService
import com.elsanor.mobifitnessdemo.api.models.SalonServicesGroup
import com.elsanor.mobifitnessdemo.api.models.SalonStaff
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.ServerResponse
import com.elsanor.mobifitnessdemo.api.network.json.SalonBookingJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonReserveResultJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonServicesGroupJson
import com.elsanor.mobifitnessdemo.api.network.json.SlotDateJson
import com.elsanor.mobifitnessdemo.api.network.json.SlotTimesJson
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrNull
import com.elsanor.mobifitnessdemo.api.network.json.SalonRecordingJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonReserveJson
import com.elsanor.mobifitnessdemo.database.SalonRecordSummary
import com.elsanor.mobifitnessdemo.database.SlotTime
import com.elsanor.mobifitnessdemo.domain.model.datasource.SalonStaffDataSource
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import org.joda.time.DateTime
import org.joda.time.Duration
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import java.util.UUID

/**
 * Куча всего повтора, надо упрощать...
 *
 */
class SalonRecordingLogicImpl(
    private val clubLogic: ClubLogic,
    private val serverApi: ServerApi,
    private val recordStaffsDataSource: SalonStaffDataSource,
    private val salonStaffsDataSource: SalonStaffDataSource
) : SalonRecordingLogic {

    /**
     * The subject is created with a summary whose active record id is a fresh random UUID, so
     * every subject.value read below finds a summary.
     */
    private val subject: BehaviorSubject<SalonRecordSummary> = UUID.randomUUID().toString().let {
        BehaviorSubject.create<SalonRecordSummary>(SalonRecordSummary(activeRecordId =  it))
    }

    /**
     * Filled by getServices and searched by getServiceDetails and addService. It is emptied by
     * clearCache and on a club change.
     */
    private var servicesCache: List<SalonServicesGroup> = emptyList()

    /**
     * Holds the slots from the last getSlots, sorted by time; setSlot and computeFreeDuration
     * search it.
     */
    private var slotCache: List<SlotTime> = emptyList()

    /**
     * prepareForReschedule reuses the upcoming list when it is non-empty, and repeatRecord
     * searches only the history list; setClub empties both when the club changes.
     */
    private var upcomingRecordsCache: List<SalonBooking> = emptyList()
    private var historyRecordsCache: List<SalonBooking> = emptyList()

    /**
     * Emits the id that ends up active. An id equal to the current one changes nothing. A known id
     * becomes active. Any other id appends a new record whose random id is returned instead. The
     * summary is published straight to the subject, so the staff data source is not updated here.
     */
    override fun setActiveRecord(recordId: String): Observable<String> {

        return Observable.fromCallable {

            val summary = subject.value

            if(summary.activeRecordId == recordId) {
                return@fromCallable summary.activeRecordId
            }

            val new = if(recordId != null) {
                // For an unknown recordId the new record gets its own UUID; the requested id is
                // not stored.
                summary.records.firstOrNull { it.uuid == recordId }?.let { summary.copy(activeRecordId = recordId) } ?: addRecord(summary)
            } else {
                addRecord(summary)
            }

            subject.onNext(new)
            // Cached services and slots were fetched for the previous draft, so they are dropped
            // and must be fetched again.
            clearCache()

            return@fromCallable new.activeRecordId

        }.handleThreads()
    }

    /**
     * Appends an empty record and makes it active, e.g. records [A] become [A, B] with B active.
     */
    private fun addRecord(summary: SalonRecordSummary): SalonRecordSummary {
        val uuid = UUID.randomUUID().toString()
        val new = summary.records.toMutableList().apply {
            add(SalonRecordSummary.Record(uuid))
        }

        return summary.copy(activeRecordId = uuid, records = new.toList())
    }



    private fun clearCache() {
        servicesCache = emptyList()
        slotCache = emptyList()
    }

    /**
     * With one record or none this emits false and leaves the draft unchanged. Otherwise the
     * active record is dropped and the last remaining one becomes active, e.g. [A, B, C] with B
     * active becomes [A, C] with C active.
     */
    override fun removeActiveRecord(): Observable<Boolean> {

        return Observable.defer {

            val summary = subject.value

            if(summary.records.size <= 1) {
                return@defer Observable.just(false)
            }

            val new = summary.records.filter { it.uuid != summary.activeRecordId }
            val last = new.last().uuid

            Observable.just(summary.copy(activeRecordId = last, records = new)).applyUpdate()
        }
    }

    /**
     * Получить список дат для активной записи
     */
    override fun getDates(): Observable<List<DateTime>> {
        // Read when getDates is called, not on subscription, so a draft change made between the
        // call and the subscription is not seen.
        val summary = subject.value

        // No start date or count is sent; only club, staff, services and the summary's total
        // duration narrow the dates.
        return serverApi.getSalonDates(
            clubId = summary.clubId,
            staffId = summary.staffId,
            servicesWithSubs = summary.serviceIds,
            date = null,
            totalCount = null,
            totalLength = summary.duration
        )
            .map { it.datesMapper() }
            .handleThreads()
    }

    override fun getSlots(date: DateTime): Observable<List<DateTime>> {

        val summary = subject.value

        return serverApi.getSalonTimes(
            date = date,
            clubId = summary.clubId,
            staffId = summary.staffId,
            servicesWithSubs = summary.serviceIds,
            totalLength = summary.duration
        )
            .map { it.slotsMapper() }
            .doOnNext {
                // The full slots, already sorted by time, are cached before being reduced to
                // times, so setSlot can later find the SlotTime for a chosen time.
                slotCache = it
            }
            .map {
                it.slotDatesMapper()
            }
            .handleThreads()
    }

    override fun getServices(): Observable<List<SalonServicesGroup>> {

        val summary = subject.value

        return serverApi.getSalonServices(
            clubId = summary.clubId,
            staffId = summary.staffId,
            startDate = summary.startDateTime
        )
            .map {
                it.servicesMapper()
            }
            .doOnNext {
                servicesCache = it
            }
            .handleThreads()
    }



    /**
     * Searches every group in the services cache and fails with MobiException code 3 if the id is
     * absent or the cache is still empty.
     */
    override fun getServiceDetails(id: String): Observable<SalonService> {
        return Observable.fromCallable {
            val service = servicesCache.firstOrNull { c -> c.services.any { it.id == id } }
                ?.let {
                    it.services.firstOrNull { it.id == id }
                }?:throw MobiException(3, "No service found (id $id)")

            return@fromCallable service
        }
            .handleThreads()
    }

    override fun setStaff(staffId: String): Observable<Boolean> {

        // A blank id clears the staff: staffMutation stores null for any staff whose id is blank.
        val observable: Observable<SalonStaff> = if(staffId.isBlank()) {
           Observable.just(SalonStaff.EMPTY)
        } else {
            recordStaffsDataSource.getStaffDetails(staffId)
        }

        return observable.map {
            // The draft is read when the staff arrives, so changes made during the lookup are
            // kept.
            subject.value.mutateActiveRecord(staffMutation(it))
        }.applyUpdate()
    }

    override fun setSlot(time: DateTime): Observable<Boolean> {
        return Observable.fromCallable {

            // A time missing from the slot cache gives a null slot and a free duration of 0, which
            // clears the record's slot.
            val slot = if(time != null) slotCache.firstOrNull { it.dateTime == time } else null
            val duration = slot?.dateTime?.let(::computeFreeDuration) ?: 0

            subject.value.mutateActiveRecord(
                slotMutation(slot, duration)
            )
        }.applyUpdate()

    }

    /**
     * Counts the minutes of back-to-back slots starting at from. The fold moves the end to each
     * slot's end while that slot starts at or before the current end, and stops advancing at the
     * first gap. E.g. from 10:00 with slots 10:00+30, 10:30+30, 11:30+30 gives ends 10:30, 11:00,
     * then the gap at 11:30 leaves 11:00, so 60 minutes. It relies on slotCache being sorted.
     */
    private fun computeFreeDuration(from: DateTime): Int {

        return slotCache
            .filter { !it.dateTime.isBefore(from) }
            .fold(from) { dateTime, slot ->
                return@fold if(dateTime.isBefore(slot.dateTime)) dateTime else slot.dateTime.plusMinutes(slot.duration)
            }.let { Duration(from, it).standardMinutes.toInt() }
    }

    /**
     * The service must be in the services cache, or the call fails with code 3. Re-adding an
     * existing id moves it to the end of the record's list.
     */
    override fun addService(id: String): Observable<Boolean> {

        return Observable.fromCallable {
            servicesCache
                .firstOrNull { c -> c.services.any { it.id == id } }
                ?.let {
                    it.services.firstOrNull { it.id == id }
                }
                ?.let {

                    subject.value.mutateActiveRecord(serviceMutation(it)).apply {
                        // apply returns the new summary unchanged after giving its service ids to
                        // the staff data source; applyUpdate sets them again.
                        recordStaffsDataSource.setServices(serviceIds)
                    }

                }?:throw MobiException(3, "No service found (id $id)")
        }.applyUpdate()
    }

    override fun setExpressEnabled(value: Boolean): Observable<Boolean> {
        return Observable.fromCallable {

            subject.value.mutateActiveRecord(expressMutation(value))

        }.applyUpdate()
    }

    /**
     * Removing an id that is absent leaves the list as it was, and a null list stays null.
     */
    override fun removeService(id: String): Observable<Boolean> {

        return Observable.fromCallable {
            subject.value.mutateActiveRecord(removeServiceMutation(id))
        }.applyUpdate()
    }

    /**
     * The data source always gets the club id, even when it has not changed. The same id emits
     * false and keeps the draft. A different id loads the club, resets the draft to one empty
     * record with an empty comment, clears all four caches and emits true.
     */
    override fun setClub(id: String): Observable<Boolean> {

        recordStaffsDataSource.setClub(id)

        val club = subject.value.club
        // Compares the stored club's numeric id as text with the given id; a draft with no club
        // never matches.
        return if(club?.id?.toString() == id) {
            Observable.just(false)
        } else {
            return clubLogic.getClubFromDb(id.toLongOrNull()).map {
                it.clubSummaryMapper()
            }.doOnNext {
                // This runs before applyUpdate publishes the reset draft, so no observer sees the
                // new club alongside old cached lists.
                slotCache = emptyList()
                servicesCache = emptyList()
                upcomingRecordsCache = emptyList()
                historyRecordsCache = emptyList()


            }.applyUpdate()
        }

    }


    /**
     * The comment belongs to the summary, not to a record; it still passes through applyUpdate.
     */
    override fun setComment(value: String): Observable<Boolean> {

        return Observable.fromCallable {
            subject.value.copy(comment = value)
        }.applyUpdate()

    }

    /**
     * A new non-blank type resets the draft at call time, keeping club and comment but dropping
     * bookingId and all records. Subscribers then get the latest draft replayed by the
     * BehaviorSubject.
     */
    override fun observeTemplate(type: String): Observable<SalonRecordSummary> {

        if(!type.isNullOrBlank() && type != subject.value.type) {
            val new = getRecordSummaryReset().copy(type = type)
            subject.onNext(new)
        }

        return subject.asObservable().observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * defer reads the draft on subscription. A missing club fails before any request is sent.
     */
    override fun createReserve(): Observable<SalonReserveResult> {

        return Observable.defer {

            val clubId = subject.value.clubId?: throw MobiException(-1, "salon not specified")
            val summary = subject.value
            // A null id sends a new reserve; after a successful reserve the id the server returns
            // is stored here and sent by the next call.
            val bookingId = summary.bookingId
            val comment = summary.comment.trim()

            // Elements follow record order, then each record's service order.
            val list = summary.records.map { it.createRecordDto() }.flatten()

            val body = SalonReserveJson(
                bookingId = bookingId,
                notePartnerServices = comment,
                elements = list
            )

            serverApi.salonReserveRecording(clubId, body)
        }.map {
            reserveResultMapper(it)
        }.doOnNext { result ->
            subject.onNext(subject.value.copy(bookingId = result.bookingId))
        }.handleThreads()
    }

    /**
     * Fails with code 3 unless the record has a slot and at least one service. The services are
     * chained in time, each starting where the previous one ends; e.g. slot 10:00 with services of
     * 30 and 45 minutes gives starts 10:00 and 10:30. All elements share the record's staff id, or
     * null when there is no staff.
     */
    private fun SalonRecordSummary.Record.createRecordDto(): List<SalonRecordingJson> {

        val slot = slotTime
        val services = services

        if(slot == null || services == null || services.isEmpty()) {
            throw MobiException(
                3,
                "Record template is not complete for reserve. slot? ${slotTime!= null}, " +
                        "services: ${this.services?.size}"
            )
        }

        var slotsTime = slot.dateTime

        return services.map {

            val dto = SalonRecordingJson(
                staffId = staff?.id,
                serviceId = it.id,
                fromDate = slotsTime.toString()
            )

            slotsTime = slotsTime.plusMinutes(it.duration)

            return@map dto
        }

    }

    /**
     * The server result is passed through unchanged apart from handleThreads.
     */
    override fun cancelReserve(clubId: String, bookingId: String): Observable<Boolean> {
        return serverApi.salonCancelRecording(clubId, bookingId).handleThreads()
    }

    /**
     * Upcoming bookings are sorted by start ascending and cached for prepareForReschedule.
     */
    override fun getUpcomingBookings(clubId: String): Observable<List<SalonBooking>> {
        return serverApi.getSalonBookings(clubId)
            .map { upcomingBookingsMapper(it) }
            .doOnNext {
            upcomingRecordsCache = it
        }.handleThreads()
    }

    /**
     * History is sorted newest first and cached; repeatRecord reads only this cache.
     */
    override fun getHistoryBookings(clubId: String): Observable<List<SalonBooking>> {
        return serverApi.getSalonHistory(clubId)
            .map { historyBookingsMapper(it) }
            .doOnNext {
                historyRecordsCache = it
            }
            .handleThreads()
    }

    /**
     * Without a prior getHistoryBookings, or for an unknown id, this emits false without changing
     * the draft.
     */
    override fun repeatRecord(
        clubId: String,
        bookingId: String
    ): Observable<Boolean> {

        return Observable.defer {

            historyRecordsCache.firstOrNull { it.id == bookingId }
                ?.let {

                    return@defer buildNewRecordTemplate(clubId, it)

                }?:Observable.just(false)
        }
    }

    /**
     * Switches to the club, resets the draft, loads that club's services and rebuilds the
     * booking's services as a single record with SalonStaff.EMPTY and no slot, so a time must
     * still be chosen. Any booked service missing from the loaded groups fails with code 3. The
     * result is published straight to the subject, so the staff data source does not get the new
     * services.
     */
    private fun buildNewRecordTemplate(
        clubId: String,
        booking: SalonBooking
    ) = (setClub(clubId).observeOn(Schedulers.io())
        .flatMap {
            // true means setClub changed the club and has already reset the draft, so a second
            // reset is not needed.
            if(it) {
                Observable.just(true)
            } else {
                resetRecording()
            }
        }
        .flatMap {
            // getServices reads the draft when flatMap calls it, so it uses the reset draft and
            // the new club.
            getServices()
        }
        .flatMap {
            Observable.fromCallable {

                val services = booking.services.map { service ->
                    //ищем сервис
                    it.flatMap {
                        it.services
                    }.firstOrNull {
                        it.id == service.serviceId
                    }
                        ?.let {
                            return@let it
                        }
                        ?:throw MobiException(3, "For repeat service (${service.serviceId}) has no template found")

                }
                // The single record replaces all records and becomes active.
                val uuid = UUID.randomUUID().toString()
                subject.onNext(
                    subject.value.copy(
                        activeRecordId = uuid,
                        records = listOf(
                            SalonRecordSummary.Record(
                                uuid = uuid,
                                staff = SalonStaff.EMPTY,
                                services = services
                            )
                        )
                    )
                )

                return@fromCallable true

            }
        })

    /**
     * Publishes the reset draft as soon as it runs and always emits true; the staff data source is
     * not touched.
     */
    private fun resetRecording(): Observable<Boolean> = Observable.fromCallable {
        subject.onNext(getRecordSummaryReset())
        true
    }

    /**
     * Keeps club, comment and type, but drops bookingId and every record, leaving one empty record
     * that becomes active.
     */
    private fun getRecordSummaryReset(): SalonRecordSummary {
        val summary = subject.value
        val uuid = UUID.randomUUID().toString()
        val firstRecord = SalonRecordSummary.Record(uuid)
        return summary.copy(bookingId = null, activeRecordId = uuid, records = listOf(firstRecord))
    }

    /**
     * Needs club, bookingId and startDateTime, and fails with code -1 for the first one missing.
     * When the server returns true, the draft is reset, its type goes back to BOOKING and true is
     * emitted; false leaves the draft as it was.
     */
    override fun reschedule(): Observable<Boolean> {

        return Observable.defer {

            val summary = subject.value
            val clubId = summary.clubId
                ?: throw MobiException(-1, "salon not specified")
            val bookingId = summary.bookingId?:throw MobiException(-1, "bookingId not specified")

            summary.startDateTime?.let {
                serverApi.salonRescheduleRecording(clubId, bookingId, it)
            }?:throw MobiException(-1, "start date time not specified")

        }.flatMap {
            if(it) {
                resetRecording()
                    .map {
                        rescheduleMapper(it)
                    }
            } else Observable.just(false)
        }
    }

    /**
     * Loads the booking into the draft as a single record so a new time can be picked. It always
     * resets first, then finds the booking among the upcoming bookings and fails with code 3 if
     * the id is absent.
     */
    override fun prepareForReschedule(clubId: String, bookingId: String): Observable<Boolean> {
        return setClub(clubId)
            .observeOn(Schedulers.io())
            .flatMap {
                resetRecording()
            }
            .flatMap {

                // The cache can be trusted for this club because setClub empties it whenever the
                // club changes.
                return@flatMap if(upcomingRecordsCache.isNullOrEmpty()) {
                    getUpcomingBookings(clubId)
                } else Observable.just(upcomingRecordsCache)

            }
            .map {
                it.bookingById(bookingId)
            }
            .map {booking ->

                //для обновления записи мы должны установить сотрудника на любой его сервис
                val anyServiceWithStaff = booking.services.firstOrNull {
                    // The first service with a staff id sets the staff for the whole record.
                    it.staffId.isNotBlank()
                }
                val bookingStaff = if(anyServiceWithStaff != null) {
                    SalonStaff(id = anyServiceWithStaff.staffId, title = anyServiceWithStaff.staffName)
                } else SalonStaff.EMPTY

                // Each duration comes from the booked interval, e.g. 10:00 to 10:45 gives 45
                // minutes.
                val services = booking.services.map {
                    SalonService(
                        id = it.serviceId,
                        title = it.serviceName,
                        duration = Duration(it.startDate, it.endDate).standardMinutes.toInt()
                    )
                }

                subject.update(bookingUpdate(booking, bookingStaff, services, bookingId))
                true
            }

    }

    /**
     * Publishes each summary first, then points the record staff search at its club, start time
     * and service ids so staff choices match the draft. It emits true while the active id is not
     * empty.
     */
    private fun Observable<SalonRecordSummary>.applyUpdate(): Observable<Boolean> {

        return doOnNext {
            //применяем изменения
            subject.onNext(it)

            recordStaffsDataSource.apply {

                //меняем клуб
                setClub(it.clubId)
                //меняем время
                setSlot(it.startDateTime)
                //указываем сервисы в поиске сотрудника
                setServices(it.serviceIds)

            }
        }.map {
            applyUpdateMapper(it)
        }
            .handleThreads()
    }


    /**
     * Template screens get the record source that applyUpdate keeps in sync; other screens get the
     * general salon source.
     */
    override fun getStaffDataSource(template: Boolean): SalonStaffDataSource =
        if(template) recordStaffsDataSource else salonStaffsDataSource

    /**
     * Dates that fail to parse are dropped, and a null result gives an empty list.
     */
    private fun ServerResponse<List<SlotDateJson>>.datesMapper(): List<DateTime> =
        result?.mapNotNull { it.date?.parseDateTimeOrNull() }?.sorted() ?: emptyList()

    /**
     * Entries with no datetime are dropped; the sort by time is what computeFreeDuration and
     * setSlot rely on.
     */
    private fun ServerResponse<List<SlotTimesJson>>.slotsMapper(): List<SlotTime> =
        result?.filter { it.datetime != null }?.map(DtoMapper::createSlotTime)?.sortedBy { it.dateTime } ?: emptyList()

    private fun List<SlotTime>.slotDatesMapper(): List<DateTime> = map { it.dateTime }

    /**
     * Groups are ordered by priority.
     */
    private fun ServerResponse<List<SalonServicesGroupJson>>.servicesMapper(): List<SalonServicesGroup> =
        result?.map(DtoMapper::createSalonServicesGroup)?.sortedBy { it.priority } ?: emptyList()

    /**
     * A new club always starts from a fresh single-record draft with an empty comment.
     */
    private fun Club.clubSummaryMapper(): SalonRecordSummary = getRecordSummaryReset().copy(club = this, comment = "")

    private fun staffMutation(staff: SalonStaff): (SalonRecordSummary.Record) -> SalonRecordSummary.Record =
        { it.copy(staff = staff.takeIf { s -> s.id.isNotBlank() }) }

    private fun slotMutation(slot: SlotTime?, freeDuration: Int): (SalonRecordSummary.Record) -> SalonRecordSummary.Record =
        { it.copy(slotTime = slot, freeDuration = freeDuration) }

    /**
     * Removing any copy before appending keeps ids unique, e.g. [a, b] plus a gives [b, a].
     */
    private fun serviceMutation(service: SalonService): (SalonRecordSummary.Record) -> SalonRecordSummary.Record =
        { it.copy(services = it.services.orEmpty().filter { s -> s.id != service.id } + service) }

    private fun removeServiceMutation(serviceId: String): (SalonRecordSummary.Record) -> SalonRecordSummary.Record =
        { it.copy(services = it.services?.filter { s -> s.id != serviceId }) }

    private fun expressMutation(expressOnly: Boolean): (SalonRecordSummary.Record) -> SalonRecordSummary.Record =
        { it.copy(expressOnly = expressOnly) }

    private fun reserveResultMapper(response: ServerResponse<SalonReserveResultJson>): SalonReserveResult =
        DtoMapper.createSalonReserveResult(response.result)

    private fun upcomingBookingsMapper(response: ServerResponse<List<SalonBookingJson>>): List<SalonBooking> =
        response.result?.map(DtoMapper::createSalonBooking)?.sortedBy { it.startDate } ?: emptyList()

    private fun historyBookingsMapper(response: ServerResponse<List<SalonBookingJson>>): List<SalonBooking> =
        response.result?.map(DtoMapper::createSalonBooking)?.sortedByDescending { it.startDate } ?: emptyList()

    private fun List<SalonBooking>.bookingById(bookingId: String): SalonBooking =
        firstOrNull { it.id == bookingId } ?: throw MobiException(3, "No booking found (id $bookingId)")

    // The booking being moved fills the only record; the new time is chosen anew
    private fun bookingUpdate(
        @Suppress("UNUSED_PARAMETER") booking: SalonBooking,
        staff: SalonStaff,
        services: List<SalonService>,
        bookingId: String
    ): (SalonRecordSummary) -> SalonRecordSummary = { summary ->
        summary.copy(
            bookingId = bookingId,
            comment = "",
            type = SalonRecordSummary.Types.RESCHEDULE,
            records = listOf(
                SalonRecordSummary.Record(
                    uuid = summary.activeRecordId,
                    staff = staff.takeIf { it.id.isNotBlank() },
                    services = services
                )
            )
        )
    }

    // Once moved, the template is back to booking
    private fun rescheduleMapper(reset: Boolean): Boolean {
        // Runs after the reset, so observers see the reset draft and then a second emission with
        // the type changed.
        subject.onNext(subject.value.copy(type = SalonRecordSummary.Types.BOOKING))
        return reset
    }

    /**
     * A false result happens only when the active id is empty.
     */
    private fun applyUpdateMapper(summary: SalonRecordSummary): Boolean = summary.activeRecordId.isNotEmpty()
}
