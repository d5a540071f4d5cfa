/*
 * Serves clubs by combining server responses with a local database copy and the default-club
 * preferences. The server-backed calls write changed data into the database through saveClubsSync
 * and saveClubSync and then read it back, so callers always get stored rows. On failure getClubs
 * falls back to the clubs already stored. getClubById reads the database first and asks the server
 * only when the club is missing. Saving a club whose id matches the default one also refreshes
 * ClubPrefs, which keeps the default club in step with the database.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.models.FullClub
import com.elsanor.mobifitnessdemo.api.models.Prize
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.ClubJson
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.Photo
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import rx.Observable
import rx.schedulers.Schedulers
import java.sql.SQLException
import javax.inject.Inject

class ClubLogicImpl @Inject constructor(
    private val serverApi: ServerApi,
    private val clubPrefs: ClubPrefs
) : ClubLogic {

    /**
     * The helper is looked up on each access rather than held in a field.
     */
    private val db: DatabaseHelper
        get() = DatabaseHelper.getInstance()

    override fun getClubs(): Observable<List<Club>> {
        // Data is saved only when the server reports a change and sends a result. The database is
        // read in every case, so an unmodified response still yields the stored list, sorted by
        // position and title.
        return serverApi.getClubs()
            .map { response ->
                val result = response.result
                if (response.isResourceModified && result != null) saveClubsSync(result)
                getClubsFromDbSync()
            }
            .onErrorResumeNext { e: Throwable ->
                val clubs = getClubsFromDbSync()
                // Any error, from the request or from saving, falls back to the stored clubs. The
                // original error reaches the caller only when nothing is stored. A database read
                // error also counts as nothing stored, because getClubsFromDbSync returns an empty
                // list.
                if (clubs.isEmpty()) Observable.error(e) else Observable.just(clubs)
            }
            .subscribeOn(Schedulers.io())
    }

    override fun getClubsCount(): Observable<Int> {
        // countOf gives a long, which is narrowed to Int here.
        return Observable.fromCallable { db.clubDao.countOf().toInt() }
            .subscribeOn(Schedulers.io())
    }

    override fun getClubFromDb(clubId: Long?): Observable<Club> {
        return Observable.fromCallable {
            // A null id falls back to the default club id. A missing row gives a new empty Club
            // instead of an error, so the stream fails only if the query itself throws.
            db.clubDao.queryForId(clubId ?: clubPrefs.id) ?: Club()
        }.subscribeOn(Schedulers.io())
    }

    override fun getClubById(clubId: String): Observable<Club> {
        // A non-numeric id such as "abc" falls back to the default club id, while "12" becomes 12.
        val id = clubId.toLongOrNull() ?: clubPrefs.id
        // The type is Club? because queryForId may find nothing; in that case the club is fetched
        // from the server, which also stores it.
        return Observable.fromCallable<Club?> { db.clubDao.queryForId(id) }
            .flatMap { club ->
                if (club != null) Observable.just(club)
                else getFullClubFromServer(id).map { it.club }
            }
            .subscribeOn(Schedulers.io())
    }

    override fun getFullClubFromServer(clubId: Long): Observable<FullClub> {
        return serverApi.getClubById(clubId)
            .map { response ->
                val result = response.result
                // The club is read back from the database after saving. If it was never stored,
                // for example after an unmodified response for an unknown id, MobiException with
                // code 3 is raised. Photos come from the photo table and are an empty list on a
                // database error.
                if (response.isResourceModified && result != null) saveClubSync(result)
                val club = db.clubDao.queryForId(clubId)
                    ?: throw MobiException(3, "No club found (id $clubId)")
                FullClub(club, getPhotosSync(clubId))
            }
            .subscribeOn(Schedulers.io())
    }

    override fun getPrizes(): Observable<List<Prize>> {
        // Prizes are fetched for the default club each time and are not stored; a null result
        // gives an empty list.
        return serverApi.getClubPrizes(clubPrefs.id)
            .map { response -> response.result?.map(DtoMapper::createPrize).orEmpty() }
            .subscribeOn(Schedulers.io())
    }

    override fun getDefaultPrefs(): ClubPrefs = clubPrefs

    override fun saveDefaultClubInfoLocally(clubId: Long?): Observable<Boolean> {
        // A null, zero or negative id clears the default by storing an empty Club. This branch has
        // no subscribeOn, so the prefs are written on the subscribing thread.
        if (clubId == null || clubId <= 0L) {
            return Observable.fromCallable {
                clubPrefs.updateDefaultClub(Club())
                true
            }
        }
        // getClubById is used so that a club not stored locally is fetched and stored before it
        // becomes the default.
        return getClubById(clubId.toString())
            .map { club ->
                clubPrefs.updateDefaultClub(club)
                true
            }
    }

    private fun getClubsFromDbSync(): List<Club> {
        // Clubs are sorted ascending by position, and by title when positions are equal. A
        // SQLException is logged and becomes an empty list.
        return try {
            db.clubDao.queryBuilder()
                .orderBy(Club.COLUMN_POSITION, true)
                .orderBy(Club.COLUMN_TITLE, true)
                .query()
        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            emptyList()
        }
    }

    // The server list replaces the stored one
    private fun saveClubsSync(list: List<ClubJson>) {
        // One transaction removes the stored clubs that are absent from the server list and then
        // upserts the rest. For example, stored {1,2,3} and server {2,4} deletes 1 and 3, then
        // saves 2 and 4. Entries without an id are neither kept in the id set nor saved.
        DatabaseUtils.callInTransaction {
            val dao = db.clubDao
            val ids = list.mapNotNull { it.id }.toSet()
            val oldIds = dao.queryForAll().map { it.id }.filter { it !in ids }
            if (oldIds.isNotEmpty()) dao.deleteIds(oldIds)
            list.filter { it.id != null }.forEach { saveClubSync(it) }
            true
        }
        // The flag uses the raw list size, which counts entries without an id too.
        clubPrefs.singleClubFlag = list.size == 1

        val defaultClubId = clubPrefs.id
        // A set default club is refreshed from its stored row. If that row is no longer stored,
        // the prefs are left as they were.
        if (clubPrefs.isDefaultClubSet) {
            db.clubDao.queryForId(defaultClubId)?.let { clubPrefs.updateDefaultClub(it) }
        } else if (list.size == 1) {
            // With exactly one club and no default yet, that club becomes the default.
            db.clubDao.queryForId(list.first().id ?: 0L)?.let { clubPrefs.updateDefaultClub(it) }
        }
    }

    private fun saveClubSync(json: ClubJson): Club {
        val club = DtoMapper.createClub(json)
        // createOrUpdate inserts the club or replaces the row with the same id.
        db.clubDao.createOrUpdate(club)
        // Photos are touched only when the JSON carries a list. Null keeps the stored photos,
        // while an empty list deletes them all. Otherwise this club's photos are deleted and the
        // new ones inserted.
        json.photos?.let { photos ->
            val photoDao = db.photoDao
            val builder = photoDao.deleteBuilder()
            builder.where()
                .eq("ownerType", Photo.OwnerType.CLUB)
                .and()
                .eq("ownerId", club.id)
            builder.delete()
            photos.forEach { photoDao.create(DtoMapper.createPhoto(club.id, it)) }
        }
        // Keeps the default-club prefs current whenever that club is saved.
        if (club.id == clubPrefs.id) clubPrefs.updateDefaultClub(club)
        return club
    }

    /**
     * Only photos with the CLUB owner type and this club's id are returned; a database error gives
     * an empty list.
     */
    private fun getPhotosSync(clubId: Long): List<Photo> {
        return try {
            db.photoDao.queryBuilder()
                .where()
                .eq("ownerType", Photo.OwnerType.CLUB)
                .and()
                .eq("ownerId", clubId)
                .query()
        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            emptyList()
        }
    }
}
