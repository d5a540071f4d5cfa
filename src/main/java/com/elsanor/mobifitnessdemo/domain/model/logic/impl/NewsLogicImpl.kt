/*
 * Serves news for a club from the server, falling back to the local database when the server
 * fails. Server data is stored only when the response is marked as modified. Every list returned
 * is read back from the database, newest first, so callers always see the stored rows. Each write
 * replaces all news and club links, tagging every item with the club saved in ClubPrefs.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.NewsJson
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.News
import com.elsanor.mobifitnessdemo.database.NewsClubChain
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import rx.Observable
import java.sql.SQLException

class NewsLogicImpl(private val serverApi: ServerApi,
                    private val clubPrefs: ClubPrefs,
                    private val database: DatabaseHelper) : NewsLogic {

    /**
     * A null clubId falls back to the saved club. On a server error the cached list is returned,
     * but an empty cache passes the original error on.
     */
    override fun getNewsList(clubId: Long?): Observable<List<News>> {
        return getNewsListFromServer(clubId ?: clubPrefs.id)
                .onErrorResumeNext { t ->
                    getNewsListFromDb().let {
                        if (it.isEmpty()) Observable.error(t)
                        else Observable.just(it) 
                    } 
                }
                .handleThreads()
    }

    /**
     * Any database failure, including a missing row, triggers a reload of the saved club's list
     * from the server.
     */
    override fun getNews(newsId: Long): Observable<News> {
        return getNewsFromDb(newsId)
                .onErrorResumeNext { getNewsFromServer(newsId) }
                .handleThreads()
    }

    private fun getNewsListFromServer(clubId: Long): Observable<List<News>> {
        return serverApi.getNews(clubId)
                .map {
                    // An unmodified response leaves stored rows untouched. Either way the result
                    // is read from the database and filtered by clubPrefs.id, not by the clubId
                    // argument.
                    if (it.isResourceModified) {
                        it.result?.let { saveToDb(it) }
                    }
                    getNewsListFromDb()
                }
    }

    private fun getNewsFromServer(newsId: Long): Observable<News> {
        // An id absent from the fresh list becomes an error rather than an empty result.
        return getNewsListFromServer(clubPrefs.id).map { it.firstOrNull { it.id == newsId } ?: throw RuntimeException(ApiException(ApiErrorType.UNKNOWN_ERROR)) }
    }

    private fun saveToDb(json: List<NewsJson>) {
        DatabaseUtils.callInTransaction { 
            // Both tables are cleared, so the server list replaces stored news and links instead
            // of merging with them.
            database.clear(News::class.java)
            database.clear(NewsClubChain::class.java)
            val newsDao = database.newsDao
            val clubIds = listOf(clubPrefs.id)
            return@callInTransaction json.map {
                DtoMapper.createNews(it).apply {
                    newsDao.create(this)
                    saveNewsClubsToDb(id, clubIds)
                }
            }
        }
    }

    private fun saveNewsClubsToDb(newsId: Long, clubIds: List<Long>) {
        val newsClubChainDao = database.newsClubChainDao
        clubIds.forEach { 
            newsClubChainDao.create(NewsClubChain(newsId, it))
        }
    }

    private fun getNewsListFromDb(): List<News> {
        return try {
            val newsQueryBuilder = database.newsDao.queryBuilder()
            // Passing false sorts by publishDate in descending order. With clubId 7, only news
            // whose id appears in a chain row with clubId 7 is kept; 0 or less returns all rows.
            newsQueryBuilder.orderBy("publishDate", false)
            val clubId = clubPrefs.id
            if (clubId > 0) {
                val clubInChainQueryBuilder = database.newsClubChainDao.queryBuilder()
                clubInChainQueryBuilder.selectColumns("newsId").where().eq("clubId", clubId)
                newsQueryBuilder.where().`in`("id", clubInChainQueryBuilder)
            }
            newsQueryBuilder.query().toList()
        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            emptyList()
        }
    }

    private fun getNewsFromDb(newsId: Long): Observable<News> {
        // The query runs on subscription, and a missing row becomes an error so that getNews turns
        // to the server.
        return Observable.fromCallable {
            database.newsDao.queryForId(newsId) ?: throw ApiException(ApiErrorType.UNKNOWN_ERROR)
        }
    }

}
