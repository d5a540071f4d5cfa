/*
 * Holds the state of one booking screen. setReserveDetails stores the ClubReserveArgs and fetches
 * the club's money format and the customer's debt into fields, which the getters return once the
 * answers arrive. The same args then drive every action: paying the debt, loading the SKUs valid
 * for the workout, debiting a chosen SKU and booking. Booking takes one of two paths by args.type,
 * a group schedule reserve or a personal training, and reserve and debitForSelectedSku make the
 * same choice. Results go only to PresenterRxObserver.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Nomenclature
import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.domain.model.dto.NomenclaturesArgs
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DebtLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ShoppingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.ReservePresenter
import com.elsanor.mobifitnessdemo.mvp.view.ReserveView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SkuDetailsViewModel
import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrNull

/**
 * Booking of a workout with what it may need first: the SKU to debit and the debt to pay.
 */
class ReservePresenterImpl(
        accountLogic: AccountLogic,
        private val scheduleLogic: ScheduleLogic,
        private val trainingLogic: PersonalTrainingLogic,
        private val shoppingLogic: ShoppingLogic,
        private val debtLogic: DebtLogic,
        private val paymentLogic: PaymentLogic,
        private val countryLogic: CountryLogic,
        private val franchisePrefs: FranchisePrefs,
        private val clubPrefs: ClubPrefs,
        private var moneyFormat: MoneyFormat
) : BaseAppPresenter<ReserveView>(accountLogic), ReservePresenter {

    /**
     * EMPTY until setReserveDetails runs; reserve does nothing while the args are empty.
     */
    private var args = ClubReserveArgs.EMPTY
    private var selectedSku: Sku? = null
    /**
     * Total debt from the debt logic; it stays 0 until the answer arrives, which also keeps
     * purchaseDebt idle.
     */
    private var debtSize = 0f
    private var nomenclatures: List<Nomenclature> = emptyList()

    override fun setReserveDetails(args: ClubReserveArgs) {
        this.args = args
        // A non-positive club id in the args, such as 0, falls back to the club saved in
        // preferences; the actions below send an empty id in that case instead.
        val clubId = args.clubId.takeIf { it > 0 }?.toString() ?: clubPrefs.id.toString()
        countryLogic.getMoneyFormatForClub(clubId)
                .handleThreads()
                .doOnNext { moneyFormat = it }
                .subscribe(PresenterRxObserver())
        // Both requests run independently, so getDebtSize and getMoneyFormat may still return
        // their defaults right after this call.
        debtLogic.getDebtSize(args.customerId)
                .handleThreads()
                .doOnNext { debtSize = it.totalDebt }
                .subscribe(PresenterRxObserver())
    }

    override fun setSelectedSku(selectedSku: Sku?) {
        this.selectedSku = selectedSku
    }

    override fun getDebtSize(): Float = debtSize

    override fun getMoneyFormat(): MoneyFormat = moneyFormat

    // The debt becomes the payment the payment form then makes
    override fun purchaseDebt() {
        // No payment is started for zero or negative debt; a debt of, say, 350.5 becomes the
        // amount of the DEBT flow.
        if (debtSize <= 0f) return
        paymentLogic.initPaymentModel(PaymentModel.InitProperties(
                customerId = args.customerId,
                clubId = args.clubId.takeIf { it > 0 }?.toString().orEmpty(),
                flow = PaymentModel.Flows.DEBT,
                amount = debtSize
        ))
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun reserve() {
        if (args.isEmpty()) return
        // TYPE_GROUP books the schedule item, with an empty id when it is null; every other type
        // creates a personal training from the args.
        val source = when (args.type) {
            ClubReserveArgs.TYPE_GROUP -> scheduleLogic.createReserve(args.scheduleItemId.orEmpty(), args.customerId, args.comment)
            else -> trainingLogic.createTraining(args)
        }
        source.handleThreads().subscribe(PresenterRxObserver())
    }

    // Replenishing pays off a negative balance, where the club and the franchise allow payments
    override fun isReplenishmentEnabled(absBalance: Long): Boolean =
            absBalance > 0 && clubPrefs.isBalanceReplenishmentEnabled && franchisePrefs.features.isPaymentsEnabled

    override fun getSkuDetailsViewModel(): SkuDetailsViewModel {
        // Without a selected SKU the empty model is returned; a null description or restriction
        // becomes an empty string.
        val sku = selectedSku ?: return SkuDetailsViewModel.EMPTY
        return SkuDetailsViewModel(
                id = sku.id,
                title = sku.title,
                description = sku.description.orEmpty(),
                pictures = sku.pictures,
                restriction = sku.restriction.orEmpty(),
                price = sku.price,
                isRecurrent = sku.recurrent,
                clubId = args.clubId.takeIf { it > 0 }?.toString().orEmpty(),
                paymentFlow = PaymentModel.Flows.BOOKING,
                moneyFormat = moneyFormat,
                hasPriceTypes = sku.hasPriceTypes
        )
    }

    // The SKUs that give the right to the workout; the only one is chosen at once
    override fun getNomenclaturesForWorkout() {
        // initData must come before loadNomenclatures, which loads for the club, activity, time,
        // trainer and customer set here.
        shoppingLogic.initData(NomenclaturesArgs(
                clubId = args.clubId.takeIf { it > 0 }?.toString().orEmpty(),
                activityId = args.activityId,
                date = args.dateTime?.parseDateTimeOrNull(),
                trainerId = args.trainerId,
                customerId = args.customerId,
                onlySelect = true
        ))
        shoppingLogic.loadNomenclatures()
                .handleThreads()
                .doOnNext { list ->
                    nomenclatures = list
                    val skus = list.flatMap { it.skuList }
                    // Auto-selection counts SKUs across all nomenclatures: one nomenclature with
                    // one SKU and another with none selects that SKU, two SKUs in total select
                    // nothing, and an earlier choice is kept.
                    if (selectedSku == null && skus.size == 1) selectedSku = skus.first()
                }
                .subscribe(PresenterRxObserver())
    }

    // The chosen SKU pays for the workout being booked
    override fun debitForSelectedSku() {
        val sku = selectedSku ?: return
        // Booking starts only when selectSku emits true; false is filtered out and nothing is
        // booked. After that, the same type choice as in reserve applies.
        shoppingLogic.selectSku(sku.id)
                .filter { it }
                .flatMap {
                    when (args.type) {
                        ClubReserveArgs.TYPE_GROUP -> scheduleLogic.createReserve(args.scheduleItemId.orEmpty(), args.customerId, args.comment)
                        else -> trainingLogic.createTraining(args)
                    }
                }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }
}
