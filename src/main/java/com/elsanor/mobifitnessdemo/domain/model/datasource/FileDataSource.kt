/*
 * Declares file creation as an Observable. The target folder is chosen by one of the string keys
 * in the companion object.
 */
package com.elsanor.mobifitnessdemo.domain.model.datasource

import rx.Observable
import java.io.File

interface FileDataSource {

    /**
     * folder defaults to FOLDER_CACHE when omitted.
     */
    fun createFile(
        fileName: String,
        folder: String = FOLDER_CACHE
    ): Observable<File>

    companion object {
        const val FOLDER_CACHE = "folder_cache"
        const val FOLDER_EXTERNAL_CACHE = "folder_external_cache"
        const val FOLDER_DOWNLOADS = "folder_downloads"
    }
}
