package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.Nomenclature
import com.elsanor.mobifitnessdemo.domain.model.dto.NomenclaturesArgs
import com.elsanor.mobifitnessdemo.domain.model.dto.SkuPriceDto
import com.elsanor.mobifitnessdemo.domain.model.entity.ShoppingModel
import rx.Observable

/**
 * The purchase being prepared: what the club sells, the chosen SKU and its price.
 */
interface ShoppingLogic {
    fun initData(args: NomenclaturesArgs)
    fun loadNomenclatures(): Observable<List<Nomenclature>>

    /**
     * Chooses the SKU to buy; emits false when there is no such SKU.
     */
    fun selectSku(id: String): Observable<Boolean>

    fun loadSkuPrices(): Observable<List<SkuPriceDto>>
    fun selectSkuPrice(id: String): Observable<Boolean>

    /**
     * Url of the chosen SKU's agreement with the error met while loading it, if any.
     */
    fun getSkuAgreement(): Observable<Pair<String, Throwable?>>

    fun getModel(): ShoppingModel
    fun observeModel(): Observable<ShoppingModel>
}
