/*
 * Declares reactive access to a user's documents: checking whether any exist, listing them, and
 * downloading one as a File.
 */
package com.elsanor.mobifitnessdemo.domain.model.datasource

import com.elsanor.mobifitnessdemo.domain.model.dto.CustomerDocument
import rx.Observable
import java.io.File

interface AccountDocumentDataSource {

    fun hasDocuments(
        userId: String = ""
    ): Observable<Boolean>

    fun getDocuments(
        userId: String = ""
    ): Observable<List<CustomerDocument>>

    /**
     * fileUrl defaults to empty, so only documentId is passed unless a URL is given.
     */
    fun downloadDocument(
        documentId: String,
        fileUrl: String = ""
    ): Observable<File>
}
