/*
 * Collects the entities produced by one schedule load so they can be written together. Entities
 * stored in maps keep one object per key, in insertion order.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

import com.elsanor.mobifitnessdemo.database.Group
import com.elsanor.mobifitnessdemo.database.Room
import com.elsanor.mobifitnessdemo.database.ScheduleChange
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.TrainerClubChain
import com.elsanor.mobifitnessdemo.database.TrainerScheduleChain
import com.elsanor.mobifitnessdemo.database.Workout

/**
 * Everything a loaded schedule changes in the database, written in one transaction.
 */
class ScheduleDbUpdate {
    val items: MutableList<ScheduleItem> = ArrayList()
    /**
     * These items are to be removed rather than saved.
     */
    val toDeleteItems: MutableList<ScheduleItem> = ArrayList()

    /**
     * A later put with the same key replaces the earlier entity, so each key is written once,
     * while LinkedHashMap keeps the order of first insertion.
     */
    val trainers: MutableMap<String?, Trainer> = LinkedHashMap()
    val workouts: MutableMap<String?, Workout> = LinkedHashMap()
    val groups: MutableMap<String?, Group> = LinkedHashMap()
    val rooms: MutableMap<String?, Room> = LinkedHashMap()
    val scheduleChanges: MutableMap<String?, ScheduleChange> = LinkedHashMap()

    /**
     * These links are plain lists, so duplicates are kept as added.
     */
    val trainerClubChains: MutableList<TrainerClubChain> = ArrayList()
    val trainerScheduleChains: MutableList<TrainerScheduleChain> = ArrayList()
}
