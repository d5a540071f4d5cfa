/*
 * Loads videos for the saved club from the server and writes them to the database when the
 * response is marked modified. The list returned is then read back from the database, newest
 * first. Server failures fall back to stored rows. A single video is looked up only in the
 * database. Each write clears all videos and club links, then links every video to the club in
 * ClubPrefs.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.VideoJson
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.Video
import com.elsanor.mobifitnessdemo.database.VideoClubChain
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import rx.Observable

class VideoLogicImpl(private val serverApi: ServerApi,
                     private val clubPrefs: ClubPrefs) : VideoLogic {

    private val db = DatabaseHelper.getInstance()

    override fun getVideos(): Observable<List<Video>> {
        return serverApi.getVideos(clubPrefs.id).map {
            if (it.isResourceModified) {
                it.result?.let { saveToDb(it) }
            }
            getVideosFromDb()
        }
        .onErrorResumeNext { throwable ->
            getVideosFromDb().let {
                if (it.isEmpty()) Observable.error(throwable)
                else Observable.just(it)
            }
        }
        .handleThreads()
    }

    override fun getVideo(videoId: Long): Observable<Video> {
        return Observable.fromCallable {
            // A missing row is reported as an error, and no server request is made.
            db.videoDao.queryForId(videoId) ?: throw ApiException(ApiErrorType.UNKNOWN_ERROR)
        }
        .handleThreads()
    }

    private fun saveToDb(json: List<VideoJson>) {
        DatabaseUtils.callInTransaction { 
            db.clear(Video::class.java)
            db.clear(VideoClubChain::class.java)
            val videoDao = db.videoDao
            val clubIds = listOf(clubPrefs.id)
            // Items with a null id are dropped before mapping, so each stored video has an id for
            // its club link rows.
            json.filter { it.id != null }.map { DtoMapper.createVideo(it) }.forEach { 
                videoDao.create(it)
                saveVideosClubsToDb(it.id, clubIds)
            }
        }
    }

    private fun saveVideosClubsToDb(videoId: Long, clubIds: List<Long>) {
        val dao = DatabaseHelper.getInstance().videoClubDao
        clubIds.forEach {
            dao.create(VideoClubChain(videoId, it))
        }
    }

    private fun getVideosFromDb(): List<Video> {
        val videoQueryBuilder = DatabaseHelper.getInstance().videoDao.queryBuilder()
        videoQueryBuilder.orderBy("publishDate", false)
        // A clubId of 0 or less returns every stored video. A positive id keeps only videos linked
        // to that club in the chain table.
        val clubId = clubPrefs.id
        if (clubId > 0) {
            val clubInChainQueryBuilder = DatabaseHelper.getInstance().videoClubDao.queryBuilder()
            clubInChainQueryBuilder.selectColumns("videoId").where().eq("clubId", clubId)
            videoQueryBuilder.where().`in`("id", clubInChainQueryBuilder)
        }
        return videoQueryBuilder.query()
    }
    
}
