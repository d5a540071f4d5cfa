/*
 * Declares the schedule contract: reads of the full, weekly, nearest and user schedules and of
 * single items. Waiting-list, user-schedule and reminder setters each emit a ScheduleItem, and the
 * reserve commands emit a Boolean.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleRequestProperties
import com.elsanor.mobifitnessdemo.domain.model.dto.UserScheduleDto
import rx.Observable

interface ScheduleLogic {
    //getters
    fun getSchedule(properties: ScheduleRequestProperties, reloadDb: Boolean): Observable<List<ScheduleItem>>
    fun getUserSchedule(id: String = "") : Observable<UserScheduleDto>
    fun getScheduleByCurrentWeek(): Observable<List<ScheduleItem>>
    fun getNearestSchedule(maxSize: Int = 0): Observable<List<ScheduleItem>>
    fun getItem(id: String, club: String): Observable<ScheduleItem>
    fun getItemFromDb(id: String): Observable<ScheduleItem>
    fun checkUserScheduleUpdates(): Observable<Boolean>
    //setters
    fun addToScheduleItemWaitingList(id: String, clubId: String = ""): Observable<ScheduleItem>
    fun removeFromScheduleItemWaitingList(id: String, clubId: String = ""): Observable<ScheduleItem>

    fun addToUserSchedule(id: String): Observable<ScheduleItem>
    /**
     * clubId is nullable with no default here, whereas the waiting-list setters take a non-null
     * String clubId that has a default.
     */
    fun removeFromUserSchedule(id: String, clubId: Long?): Observable<ScheduleItem>

    fun updateReminder(id: String, is30on: Boolean, is60on: Boolean): Observable<ScheduleItem>

    //commands
    fun cancelReserve(item: ScheduleItem, employeeCode: String = ""): Observable<Boolean>
    fun createReserve(skuId: String, partyId: String = "", employeeCode: String = ""): Observable<Boolean>

}
