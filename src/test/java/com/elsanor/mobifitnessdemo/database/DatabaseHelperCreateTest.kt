/*
 * Checks a freshly created database from DatabaseHelper: its tables, and that a few DAOs store
 * rows and read them back. The helper is built with its own file name rather than through
 * getInstance, and it is closed after each test.
 */
package com.elsanor.mobifitnessdemo.database

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseHelperCreateTest {

    private val helper = DatabaseHelper(RuntimeEnvironment.getApplication(), "create-test.db")

    @After
    fun tearDown() = helper.close()

    @Test
    fun freshDatabaseHasATableForEveryDataClass() {
        // Table names come from sqlite_master, lowercased so the check does not depend on the case
        // the schema uses.
        val tables = helper.readableDatabase
            .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)
            .use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList() }
            .map { it.lowercase() }

        val expected = listOf("trainer", "club", "clubtrainer", "scheduleitem", "sku", "nomenclature",
            "scheduleitemcustomer", "historyeventrating", "country", "currency")
        // containsAll, so extra tables such as Android's own metadata table do not fail it; the
        // message lists what was found.
        assertTrue("tables: $tables", tables.containsAll(expected))
    }

    @Test
    fun clubTrainerIsFoundById() {
        val dao = helper.clubTrainerDao
        dao.create(ClubTrainer().apply { id = "t1"; name = "Анна" })

        assertEquals("Анна", dao.queryForId("t1")?.name)
    }

    @Test
    fun scheduleItemCustomerGetsGeneratedId() {
        val dao = helper.scheduleItemCustomerDao
        val first = DbScheduleItemCustomer(scheduleItemId = "s1")
        val second = DbScheduleItemCustomer(scheduleItemId = "s2")
        dao.create(first)
        dao.create(second)

        // Two rows created without ids must come back with two distinct generated ids.
        assertEquals(2, dao.queryForAll().map { it.id }.distinct().size)
    }

    @Test
    fun scheduleItemKeepsItsReminder() {
        val dao = helper.scheduleItemDao
        val item = ScheduleItem().apply {
            id = "s1"
            reminder = ScheduleReminder(scheduleId = "s1", enabled = true, dateInstant = 42L)
        }
        dao.createOrUpdate(item)

        // Compared by equals with a new instance, so the reminder must be read back with the same
        // schedule id, flag and instant it was saved with.
        assertEquals(ScheduleReminder("s1", true, 42L), dao.queryForId("s1").reminder)
    }
}
