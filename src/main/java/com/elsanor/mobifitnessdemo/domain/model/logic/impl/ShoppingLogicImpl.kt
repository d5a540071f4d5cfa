/*
 * Holds the shopping flow's state in a BehaviorSubject of ShoppingModel and loads catalogue data
 * from NomenclatureDataSource. initData sets the arguments, and selectSku and selectSkuPrice put
 * the chosen items into the model. loadSkuPrices and getSkuAgreement read the SKU that is selected
 * when they are subscribed. Observers get the current model at once and every change after it.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.database.Nomenclature
import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.domain.model.datasource.NomenclatureDataSource
import com.elsanor.mobifitnessdemo.domain.model.dto.NomenclaturesArgs
import com.elsanor.mobifitnessdemo.domain.model.dto.SkuPriceDto
import com.elsanor.mobifitnessdemo.domain.model.entity.ShoppingModel
import com.elsanor.mobifitnessdemo.domain.model.logic.ShoppingLogic
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

class ShoppingLogicImpl(private val nomenclatureDataSource: NomenclatureDataSource) : ShoppingLogic {

    /**
     * Starts with an empty ShoppingModel, so a value is present from the start.
     */
    private val subject = BehaviorSubject.create(ShoppingModel())

    override fun initData(args: NomenclaturesArgs) {
        nomenclatureDataSource.setData(args)
        // The same arguments keep the current selections, while new ones reset the model to hold
        // just these arguments.
        if (subject.value.args != args) subject.onNext(ShoppingModel(args = args))
    }

    override fun loadNomenclatures(): Observable<List<Nomenclature>> {
        return nomenclatureDataSource.getNomenclatures()
            .subscribeOn(Schedulers.io())
    }

    override fun selectSku(id: String): Observable<Boolean> {
        // An unknown id, signalled by NoSuchElementException, gives false and leaves the model
        // unchanged; other errors pass on.
        return nomenclatureDataSource.getSku(id)
            .map { sku ->
                subject.update { it.copy(sku = sku, price = SkuPriceDto()) }
                true
            }
            .onErrorReturn { e -> if (e is NoSuchElementException) false else throw e }
            .subscribeOn(Schedulers.io())
    }

    override fun loadSkuPrices(): Observable<List<SkuPriceDto>> {
        // defer reads the selected SKU id at subscription, not when the method is called.
        return Observable.defer { nomenclatureDataSource.getSkuPrices(subject.value.sku.id) }
            .subscribeOn(Schedulers.io())
    }

    override fun selectSkuPrice(id: String): Observable<Boolean> {
        return nomenclatureDataSource.getSkuPrice(id)
            .map { price ->
                subject.update { it.copy(price = price) }
                true
            }
            .onErrorReturn { e -> if (e is NoSuchElementException) false else throw e }
            .subscribeOn(Schedulers.io())
    }

    override fun getSkuAgreement(): Observable<Pair<String, Throwable?>> {
        return Observable.defer {
            val sku: Sku = subject.value.sku
            // With no SKU selected, emits an empty text and no error without asking the data
            // source.
            if (sku.id.isBlank()) Observable.just(Pair("", null as Throwable?))
            else nomenclatureDataSource.getSkuAgreement(sku.id)
        }
    }

    override fun getModel(): ShoppingModel = subject.value

    override fun observeModel(): Observable<ShoppingModel> = subject.asObservable()
}
