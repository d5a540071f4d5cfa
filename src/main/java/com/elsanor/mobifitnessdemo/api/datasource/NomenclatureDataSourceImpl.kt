/*
 * Serves shop nomenclature data: it fetches nomenclature groups and SKU prices from the server and
 * keeps the latest results in memory. Single items can then be looked up by id without another
 * request. Every request reads the current args, so setData comes first. getNomenclature, getSku
 * and getSkuPrice search only the caches filled by the latest getNomenclatures or getSkuPrices
 * emission. Agreement urls come from shop preferences first and fall back to the server.
 */
package com.elsanor.mobifitnessdemo.api.datasource

import com.elsanor.mobifitnessdemo.api.models.NomenclatureTypeJson
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.NomenclaturesArgsJson
import com.elsanor.mobifitnessdemo.database.Nomenclature
import com.elsanor.mobifitnessdemo.database.NomenclatureType
import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.domain.model.datasource.NomenclatureDataSource
import com.elsanor.mobifitnessdemo.domain.model.dto.NomenclaturesArgs
import com.elsanor.mobifitnessdemo.domain.model.dto.SkuPriceDto
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.DtoMapper
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.ShopPrefs
import rx.Observable

class NomenclatureDataSourceImpl(
        private val serverApi: ServerApi,
        private val shopPrefs: ShopPrefs
) : NomenclatureDataSource {

    private var args = NomenclaturesArgs()
    private var cachedNomenclatures: List<Nomenclature> = emptyList()
    private var cachedSkuId = ""
    private var cachedSkuPrices: List<SkuPriceDto> = emptyList()


    /**
     * The cache is cleared only when the args differ by equality, so passing equal args again
     * keeps cached lookups working.
     */
    override fun setData(args: NomenclaturesArgs) {
        if (this.args != args) {
            cachedNomenclatures = emptyList()
            this.args = args
        }
    }


    override fun getNomenclatures(): Observable<List<Nomenclature>> {
        val argsJson = NomenclaturesArgsJson(
                args.clubId, args.activityId, args.date,
                args.trainerId, args.prolongServiceId, args.customerId,
                args.courseId, args.cycleId
        )
        // The cache is replaced only when the server emits; an error leaves the previous list in
        // place.
        return serverApi
                .getNomenclatures(argsJson)
                .map { parseServerResponse(it.result) }
                .doOnNext { cachedNomenclatures = it }
    }

    /**
     * Groups with the same type id share one NomenclatureType, and a null id is keyed as an empty
     * string, so all such groups share a type. The flattened list is sorted by Nomenclature's
     * natural order.
     */
    private fun parseServerResponse(
            nomenclatures: List<NomenclatureTypeJson>?
    ): List<Nomenclature> {
        // A null server result becomes an empty list rather than an error.
        if (nomenclatures == null) return emptyList()
        val nomTypes = mutableMapOf<String, NomenclatureType>()
        return mutableListOf<Nomenclature>().apply {
            nomenclatures.forEach {
                val typeId = it.id ?: ""
                val type = nomTypes[typeId]
                        ?: DtoMapper.createNomenclatureType(it).apply { nomTypes[typeId] = this }
                addAll(it.nomenclatures?.map { DtoMapper.createNomenclature(it, type) }.orEmpty())
            }
        }.sorted()
    }


    /**
     * If the id is not cached, first throws NoSuchElementException, which reaches the subscriber
     * as onError. This happens, for example, before getNomenclatures emits or after setData
     * changed the args.
     */
    override fun getNomenclature(id: String): Observable<Nomenclature> =
            Observable.fromCallable { cachedNomenclatures.first { it.id == id } }

    override fun getSku(id: String): Observable<Sku> =
            Observable.fromCallable {
                // Searches the SKUs of all cached nomenclatures; if ids repeat, the SKU from the
                // earliest nomenclature wins.
                mutableListOf<Sku>()
                        .apply { cachedNomenclatures.forEach { addAll(it.skuList) } }
                        .first { it.id == id }
            }


    // Stored agreement first, then the server; on failure emits the stored url together with the error.
    override fun getSkuAgreement(skuId: String): Observable<Pair<String, Throwable?>> {
        // clubId is captured at call time, but customerId is read from args only when the server
        // fallback runs.
        val clubId = args.clubId
        return Observable.fromCallable {
                    shopPrefs.getSkuAgreement(clubId, skuId)
                            ?: throw NoSuchElementException(
                                    "no such agreement for sku $skuId and club $clubId in local storage"
                            )
                }
                .onErrorResumeNext {
                    // Only a missing local entry triggers the server request; any other error
                    // skips it and reaches onErrorReturn with the stored url.
                    when (it) {
                        is NoSuchElementException -> getRemoteSkuAgreementUrl(clubId, skuId, args.customerId)
                        else -> Observable.error(it)
                    }
                }
                .map { url -> url to (null as Throwable?) }
                .onErrorReturn { Pair(getLocalSkuAgreementUrl(clubId, skuId), it) }
                .handleThreads()
    }

    /**
     * If the server reports the resource unchanged, the stored url is returned, or an empty string
     * if nothing is stored.
     */
    private fun getRemoteSkuAgreementUrl(clubId: String, skuId: String, customerId: String) =
            serverApi
                    .getSkuAgreement(clubId, skuId, customerId)
                    .map { if (it.isResourceModified) saveLocalSkuAgreementUrl(clubId, skuId, it.result?.url)
                             else getLocalSkuAgreementUrl(clubId, skuId) }

    private fun saveLocalSkuAgreementUrl(clubId: String, skuId: String, url: String?): String {
        shopPrefs.setSkuAgreement(clubId, skuId, url)
        // A null url is passed to the preferences as is, but an empty string is returned.
        return url.orEmpty()
    }

    private fun getLocalSkuAgreementUrl(clubId: String, skuId: String?) =
            shopPrefs.getSkuAgreement(clubId, skuId).orEmpty()

    override fun getSkuPrices(skuId: String): Observable<List<SkuPriceDto>> {
        // Switching to another sku clears the price cache, so getSkuPrice cannot return prices of
        // the previous sku.
        if (cachedSkuId != skuId) {
            cachedSkuId = skuId
            cachedSkuPrices = emptyList()
        }
        return serverApi
                .getSkuPrices(args.clubId, skuId, args.customerId)
                .map { it.result?.map { DtoMapper.createSkuPrice(it) } ?: emptyList() }
                .doOnNext { cachedSkuPrices = it }
    }

    /**
     * Fails with NoSuchElementException until getSkuPrices has emitted prices containing this id.
     */
    override fun getSkuPrice(skuPriceId: String): Observable<SkuPriceDto> =
            Observable.fromCallable { cachedSkuPrices.first { it.id == skuPriceId } }

}
