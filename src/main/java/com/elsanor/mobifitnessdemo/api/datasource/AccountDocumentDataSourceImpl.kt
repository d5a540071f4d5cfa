/*
 * Fetches a customer's account documents from the server, turns them into CustomerDocument objects
 * and keeps the last list received for that customer. It also reports whether any exist and
 * downloads one document through FileDataSource. customerId and cachedDocuments are shared by all
 * three calls: each call switches to its customer first, which clears the list when the customer
 * changes.
 */
package com.elsanor.mobifitnessdemo.api.datasource

import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.CustomerDocumentJson
import com.elsanor.mobifitnessdemo.domain.model.datasource.AccountDocumentDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.FileDataSource
import com.elsanor.mobifitnessdemo.domain.model.dto.CustomerDocument
import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrDefault
import rx.Observable
import java.io.File

class AccountDocumentDataSourceImpl(
        private val serverApi : ServerApi,
        private val fileDataSource : FileDataSource
) : AccountDocumentDataSource {
    private var customerId = ""
    private var cachedDocuments = emptyList<CustomerDocument>()

    /**
     * The customer is switched now, but the cache is checked only on subscription, so an empty
     * cache triggers a server fetch.
     */
    override fun hasDocuments(customerId: String): Observable<Boolean> {
        applyCustomerId(customerId)
        return Observable.defer {
            if (cachedDocuments.isNotEmpty()) Observable.just(true)
            else getDocuments(customerId).map { it.isNotEmpty() }
        }
    }

    /**
     * Clearing on a change keeps one customer's list from answering for another.
     */
    private fun applyCustomerId(customerId: String) {
        if (this.customerId != customerId) {
            this.customerId = customerId
            cachedDocuments = emptyList()
        }
    }

    override fun getDocuments(customerId: String): Observable<List<CustomerDocument>> {
        applyCustomerId(customerId)
        // When the response has no result, the current cache is emitted instead, which is empty
        // right after a customer switch. Each emitted list replaces the cache.
        return serverApi.getAccountDocuments(customerId)
                .map { it.result?.map { it.mapCustomerDocument() } ?: cachedDocuments }
                .doOnNext { cachedDocuments = it }
    }

    /**
     * Missing fields become an empty string or false, and unparsable timestamps become 0.
     */
    private fun CustomerDocumentJson.mapCustomerDocument() = CustomerDocument(
            id ?: "",
            title ?: "",
            active ?: false,
            createdAt.parseDateTimeOrDefault(0L),
            updatedAt.parseDateTimeOrDefault(0L)
    )

    override fun downloadDocument(id: String, customerId: String): Observable<File> =
            serverApi.downloadDocumentFile(id, customerId) {
                // The callback's argument is passed as the file name under the "folder_downloads"
                // key.
                fileDataSource.createFile(it, "folder_downloads")
            }
}
