/*
 * Drives a step-by-step room rental flow, keeping the rent template being built in a
 * BehaviorSubject. Each set call passes a template-to-template function to subject.update, and
 * that function also drops the choices that depend on the one changed. The get list calls query
 * ServerApi with the current template and keep their last result in a cache, which setService and
 * createRentTemplate read back. The flow starts with createRentTemplate for a room; then service,
 * resources and slots are fetched and set in that order, and createRent sends the finished
 * template. A separate target rent id and subject serve viewing and cancelling the user's existing
 * rents.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.ServerResponse
import com.elsanor.mobifitnessdemo.api.network.json.ApiResultJson
import com.elsanor.mobifitnessdemo.api.network.json.AvailableRentJson
import com.elsanor.mobifitnessdemo.api.network.json.RentResourceJson
import com.elsanor.mobifitnessdemo.api.network.json.RentServiceJson
import com.elsanor.mobifitnessdemo.api.network.json.RentSlotJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleItemJson
import com.elsanor.mobifitnessdemo.api.network.json.RentalArgsJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleJson
import com.elsanor.mobifitnessdemo.database.AvailableRent
import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.database.UserRent
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import org.joda.time.DateTime
import rx.Observable
import rx.subjects.BehaviorSubject

class RentLogicImpl(private val serverApi: ServerApi, private val clubPrefs: ClubPrefs) : RentLogic {
    /**
     * Seeded with an empty RentTemplate so that subject.value is never null for the methods that
     * read it directly, such as getRecentTemplate and getSlotsList.
     */
    private val subject = BehaviorSubject.create<RentTemplate>(RentTemplate())
    /**
     * Created without a value, so getTargetRentDetails checks hasValue before reading it; holds
     * the last rent details loaded from the server.
     */
    private val targetRentSubject = BehaviorSubject.create<UserRent?>()

    /**
     * Holds the last list from getServicesList; setService looks ids up only here, so an id that
     * has not been fetched yet resolves to a null service.
     */
    private var servicesCache = listOf<RentTemplate.Service>()
    private var resourcesCache = listOf<RentTemplate.Resource>()
    private var slotsCache = listOf<RentTemplate.Slot>()
    /**
     * Holds the last rooms list; createRentTemplate reads it first and falls back to the server
     * when the room is missing.
     */
    private var roomsCache = listOf<AvailableRent>()

    /**
     * Set by setTargetUserRentId and reset by createRentTemplate; getTargetRentDetails needs it,
     * and cancelRent uses it as a fallback.
     */
    private var targetRentId: String? = null

    /**
     * Emits a snapshot of the value at call time, so later template changes are not delivered,
     * unlike observeTemplate.
     */
    override fun getRecentTemplate(): Observable<RentTemplate> =
            Observable.just<RentTemplate>(subject.value)

    override fun observeTemplate(): Observable<RentTemplate> =
            subject.asObservable()

    override fun clear(): Observable<Boolean> {
        return Observable.fromCallable {
            // Only customerId and room survive, so the service, resources and slots chosen so far
            // are dropped.
            subject.update(clearTemplate())
            true
        }.handleThreads()
    }

    override fun getUserRentList(startDate: Long?): Observable<List<UserRent>> {
        return serverApi.getUserSchedule()
                .map(userScheduleClubs)
                .map {
                    // Only the first club entry with a non-empty schedule and an id equal to
                    // clubPrefs.id is used, and only its "rental" items are kept; no matching club
                    // gives an empty list.
                    it.firstOrNull { isTargetClubSchedule(it) }
                            ?.schedule?.filter { it.type == "rental" }?.map(DtoMapper::createUserRent)
                            ?: emptyList()
                }.handleThreads()
    }

    private fun isTargetClubSchedule(it: ScheduleJson.ClubScheduleJson): Boolean {
        return it.schedule != null && it.schedule!!.isNotEmpty() && it.club?.id == clubPrefs.id
    }

    override fun getTargetRentDetails(reload: Boolean): Observable<UserRent> {
        // defer runs the id and cache check at subscription rather than at build time, so a later
        // setTargetUserRentId is seen.
        return Observable.defer {
            val targetRentId = targetRentId
            if (targetRentId.isNullOrEmpty()) {
                throw MobiException(3, "No target rent id set")
            }
            // Cached details count only for the current target id; for example, after switching
            // from rent "a" to "b", the cached "a" is not returned.
            val hasRent = targetRentSubject.hasValue() && targetRentSubject.value.scheduleId == targetRentId
            val targetRent = if (!reload && hasRent) {
                targetRentSubject.value

            } else {
                null
            }
            if (targetRent != null)
                Observable.just(targetRent)
            else
                getTargetRentDetailsFromServer(targetRentId!!)

        }.handleThreads()
    }

    private fun getTargetRentDetailsFromServer(id: String): Observable<UserRent> {
        // Each loaded rent is pushed into targetRentSubject so that a later call with reload false
        // can reuse it.
        return serverApi.getScheduleItem(id)
                .map(scheduleItemFunction)
                .map(DtoMapper::createUserRent)
                .doOnNext { targetRentSubject.onNext(it) }
    }

    override fun cancelRent(id: String?): Observable<Boolean> {
        // An explicit id wins over targetRentId; when neither is set, false is emitted and no
        // server call is made.
        val rentId = id ?: targetRentId ?: return Observable.just(false)
        return serverApi.cancelRent(rentId).handleThreads()
    }

    override fun setService(id: String): Observable<Boolean> {
        return Observable.fromCallable<Boolean> {
            // An unknown id sets service to null, and serviceUpdate then also clears resources and
            // slots.
            val service = servicesCache.firstOrNull { it.id == id }
            subject.update(serviceUpdate(service))
            true
        }.handleThreads()
    }

    override fun getSlotsList(time: DateTime?): Observable<List<RentTemplate.Slot>> {
        val rentTemplate = subject.value
        // Filters by the template's service, resources and room, and the result replaces
        // slotsCache.
        return serverApi.getRentSlots(
                rentTemplate.service?.id,
                rentTemplate.resources?.map { it.id }?.toList(),
                time,
                rentTemplate.roomId
        ).map(slotsFunction)
                .doOnNext { slotsCache = it }
                .handleThreads()
    }

    /**
     * Reads the template only; null slots become an empty list.
     */
    override fun getSelectedSlotsList(): Observable<List<RentTemplate.Slot>> =
            Observable.just(subject.value.slots ?: emptyList())

    override fun setSlots(slots: List<RentTemplate.Slot>): Observable<Boolean> {
        return Observable.fromCallable<Boolean> {
            subject.update(slotsUpdate(slots))
            true
        }.handleThreads()
    }

    override fun getResourcesList(): Observable<List<RentTemplate.Resource>> {
        val template = subject.value
        return serverApi.getRentResources(
                template.roomId,
                template.service?.id ?: ""
        ).map(resourcesFunction)
                .doOnNext { resourcesCache = it }
                .handleThreads()
    }

    override fun setResources(resources: List<RentTemplate.Resource>): Observable<Boolean> {
        return Observable.fromCallable<Boolean> {
            subject.update(resourcesUpdate(resources))
            true
        }.handleThreads()
    }


    override fun getAvailableRentsList(): Observable<List<AvailableRent>> =
            serverApi.getAvailableRent().map(availableRentsFunction)
                    .doOnNext { roomsCache = it }
                    .handleThreads()

    override fun setTargetUserRentId(id: String) {
        targetRentId = id
    }

    override fun createRentTemplate(roomId: String): Observable<RentTemplate> {
        return Observable.fromCallable<AvailableRent> {
            // Throwing here routes to onErrorResumeNext, which reloads the rooms list.
            roomsCache.firstOrNull { it.id == roomId }
                    ?: throw IllegalStateException("Target rent room is null")
        }.onErrorResumeNext {
            // room not cached yet: reload the available rooms from the server
            serverApi.getAvailableRent().map { rentRoomFunction(it, roomId) }
        }
                .map(rentTemplateFunction)
                .doOnNext {
                    // A new template starts a new booking, so any targeted existing rent is
                    // forgotten. The template goes straight to the subject, replacing all earlier
                    // choices, including customerId.
                    targetRentId = null
                    subject.onNext(it)
                }.handleThreads()
    }

    override fun getServicesList(): Observable<List<RentTemplate.Service>> =
            serverApi.getRentServices(subject.value.roomId)
                    .map(servicesFunction)
                    .doOnNext { servicesCache = it }
                    .handleThreads()

    override fun createRent(): Observable<Boolean> {
        // Deferred so that the template is read when subscribed, after all the set calls.
        return Observable.defer {
            val rentTemplate = subject.value
            // Each slot becomes a record holding its dateTime string and length.
            val args = RentalArgsJson(
                    "", //for new rent
                    rentTemplate.roomId,
                    rentTemplate.service?.id ?: "",
                    clubPrefs.id.toString(),
                    rentTemplate.slots?.map { RentalArgsJson.Record(it.dateTime.toString(), it.length) }?.toList(),
                    rentTemplate.resources?.map(RentTemplate.Resource::id)?.toList()
            )
            // A missing result becomes a default ApiResultJson. rentSuccessFunction then returns
            // true only if successful(); otherwise it throws MobiException with the reported code,
            // or 0 when that code is null.
            serverApi.createRentReserve(args, "")
        }.map(rentReserveFunction).map(rentSuccessFunction).handleThreads()
    }

    /**
     * Subscribes internally and returns nothing, so callers cannot see completion or errors; the
     * new template reaches observers only through the subject.
     */
    override fun removeSlots(slots: List<DateTime>) {
        Observable.fromCallable { subject.value }
                .map(removeSlotsFunction(slots))
                .handleThreads()
                .subscribe { subject.onNext(it) }
    }

    private fun clearTemplate(): (RentTemplate) -> RentTemplate =
            { RentTemplate(customerId = it.customerId, room = it.room) }

    /**
     * Resources and slots depend on the service, so both are reset.
     */
    private fun serviceUpdate(service: RentTemplate.Service?): (RentTemplate) -> RentTemplate =
            { it.copy(service = service, resources = null, slots = null) }

    /**
     * Slots are reset because they were queried with the previous resources.
     */
    private fun resourcesUpdate(resources: List<RentTemplate.Resource>): (RentTemplate) -> RentTemplate =
            { it.copy(resources = resources, slots = null) }

    private fun slotsUpdate(slots: List<RentTemplate.Slot>): (RentTemplate) -> RentTemplate =
            { it.copy(slots = slots) }

    /**
     * isEqual compares instants, so removing 10:00 drops every slot starting at that moment, even
     * in another time zone; null slots stay null.
     */
    private fun removeSlotsFunction(options: List<DateTime>): (RentTemplate) -> RentTemplate = { template ->
        template.copy(slots = template.slots?.filterNot { slot -> options.any { it.isEqual(slot.dateTime) } })
    }

    private val userScheduleClubs: (ServerResponse<ScheduleJson>) -> List<ScheduleJson.ClubScheduleJson> =
            { it.result?.schedules ?: emptyList() }

    /**
     * A missing result becomes a MobiException with code 3, the same code used when no target id
     * is set.
     */
    private val scheduleItemFunction: (ServerResponse<ScheduleItemJson>) -> ScheduleItemJson =
            { it.result ?: throw MobiException(3, "No rent details") }

    private val slotsFunction: (ServerResponse<List<RentSlotJson>>) -> List<RentTemplate.Slot> =
            { it.result?.map(DtoMapper::createSlot) ?: emptyList() }

    private val resourcesFunction: (ServerResponse<List<RentResourceJson>>) -> List<RentTemplate.Resource> =
            { it.result?.map(DtoMapper::createResource) ?: emptyList() }

    /**
     * The response groups services by room; they are flattened into one list, and rooms with null
     * services are skipped.
     */
    private val servicesFunction: (ServerResponse<List<RentServiceJson>>) -> List<RentTemplate.Service> =
            { it.result?.flatMap { room -> room.services ?: emptyList() }?.map(DtoMapper::createService) ?: emptyList() }

    private val availableRentsFunction: (ServerResponse<List<AvailableRentJson>>) -> List<AvailableRent> =
            { it.result?.map(DtoMapper::createAvailableRent) ?: emptyList() }

    private fun rentRoomFunction(response: ServerResponse<List<AvailableRentJson>>, roomId: String): AvailableRent {
        // Refills roomsCache as a side effect, so later calls find the room without asking the
        // server.
        roomsCache = availableRentsFunction(response)
        return roomsCache.firstOrNull { it.id == roomId } ?: throw IllegalStateException("Target rent room is null")
    }

    private val rentTemplateFunction: (AvailableRent) -> RentTemplate = { RentTemplate(room = it) }

    private val rentReserveFunction: (ServerResponse<ApiResultJson>) -> ApiResultJson =
            { it.result ?: ApiResultJson() }

    private val rentSuccessFunction: (ApiResultJson) -> Boolean =
            { if (it.successful()) true else throw MobiException(it.code ?: 0, it.result) }
}
