package com.elsanor.mobifitnessdemo.domain.model.datasource

import com.elsanor.mobifitnessdemo.database.Nomenclature
import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.domain.model.dto.NomenclaturesArgs
import com.elsanor.mobifitnessdemo.domain.model.dto.SkuPriceDto
import rx.Observable

/**
 * What a club sells to the customer: nomenclatures with their SKUs and the prices of an SKU.
 */
interface NomenclatureDataSource {
    fun setData(args: NomenclaturesArgs)

    fun getNomenclatures(): Observable<List<Nomenclature>>
    fun getNomenclature(id: String): Observable<Nomenclature>
    fun getSku(id: String): Observable<Sku>

    /**
     * Emits the url of the SKU's agreement with the error met while loading it, if any.
     */
    fun getSkuAgreement(skuId: String): Observable<Pair<String, Throwable?>>

    fun getSkuPrices(skuId: String): Observable<List<SkuPriceDto>>
    fun getSkuPrice(skuPriceId: String): Observable<SkuPriceDto>
}
