/*
 * News items, either as a list for an optional club id or as a single item by id.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.News
import rx.Observable

interface NewsLogic {
    fun getNewsList(clubId: Long?): Observable<List<News>>
    fun getNews(newsId: Long): Observable<News>
}
