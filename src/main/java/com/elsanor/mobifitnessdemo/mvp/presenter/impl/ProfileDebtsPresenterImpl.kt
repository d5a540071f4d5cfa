/*
 * Shows a customer's debts, lets the user pick a set of them to pay, and reacts to the outcome of
 * that payment. setData loads the data: prepareData sets customerId, account and timeZone, and
 * loadData then depends on those fields. loadData pairs the debt info with a money format and
 * builds a grouped view model, which goes into modelSubject. The attached view receives debounced
 * snapshots of that model. The fields selectedDebtIds and selectedGroup hold the selection and are
 * applied again to every debt on each toggle. Selected debts become payment form args under
 * paymentResultKey, and a successful result under that key tells the view the debts were repaid.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber
import com.elsanor.mobifitnessdemo.database.DebtDetailsItem
import com.elsanor.mobifitnessdemo.database.DebtInfo
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.dto.HookDto
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DebtLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.DepositReplenishmentArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileDebtsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileDebtsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileDebtsViewModel
import com.elsanor.mobifitnessdemo.utils.isZero
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import com.elsanor.mobifitnessdemo.utils.toTimeZone

import java.util.concurrent.TimeUnit

import org.joda.time.DateTimeZone

import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

/**
 * The same key is the payment args' resultKey and the key of the resultStorage handler, so the
 * payment outcome comes back to this presenter.
 */
private const val paymentResultKey = "profile-debts-payment"

class ProfileDebtsPresenterImpl(
	accountLogic: AccountLogic,
	private val debtLogic: DebtLogic,
	private val countryLogic: CountryLogic,
	private val clubLogic: ClubLogic,
	private val franchisePrefs: FranchisePrefs,
	private val argsStorage: ArgsStorage,
	private val resultStorage: ResultStorage,
	private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<ProfileDebtsView>(accountLogic), ProfileDebtsPresenter {

	/**
	 * Starts as EMPTY, so first() in toggleDebt and selectPaymentDebts always has a value to emit
	 * at once.
	 */
	private val modelSubject = BehaviorSubject.create(ProfileDebtsViewModel.EMPTY)

	private var modelSubscription: Subscription? = null

	/**
	 * Stays null until the default club has loaded; mapDebt converts debt times with it.
	 */
	private var timeZone: DateTimeZone? = null

//  Args
	private var paramId = ""
	private var customerId = ""

//  Data
	private var isPaymentsEnabled = false
	private var account = AccountSettings.newInstance()

//  State
	private var selectedGroup = ""
	private val selectedDebtIds = mutableSetOf<String>()

	override fun setData(paramId: String) {
		// A new paramId clears the selection and the model so the previous customer's data is not
		// shown. Reloading the same paramId keeps the current selection.
		if (this.paramId != paramId) {
			selectedDebtIds.clear()
			selectedGroup = ""
			isPaymentsEnabled = false
			account = AccountSettings.newInstance()
			modelSubject.onNext(ProfileDebtsViewModel.EMPTY)
		}
		this.paramId = paramId

		prepareData()
				.flatMap { loadData() }
				.handleThreads()
				.doOnSubscribe {
					// isLoading is set on subscribe and cleared on unsubscribe, so it spans the
					// whole prepare-and-load chain.
					modelSubject.update { it.copy(isLoading = true) }
				}
				.doOnUnsubscribe {
					modelSubject.update { it.copy(isLoading = false) }
				}
				.subscribe(PresenterRxObserver())
	}

	/**
	 * The steps run in order: customerId is stored before the account lookup, and account before
	 * the club lookup. loadData later reads both fields. The getArgs call is given "" as its
	 * second argument.
	 */
	private fun prepareData(): Observable<Boolean> = argsStorage.getArgs(paramId, "")
			.doOnNext {
				customerId = it
				putCustomerInfo()
			}
			.flatMap { accountLogic.getSettingsDbFirst(it) }
			.doOnNext { account = it }
			.flatMap { clubLogic.getClubFromDb(it.defaultClubId.toLongOrNull()) }
			.doOnNext { timeZone = it.dateTimeZone }
			.map { true }

	private fun putCustomerInfo() {
		if (customerId.isNotBlank()) {
			pinnableInfoSender.put(
					PinnableInfo(
							"pinnable_account_tiny_info",
							customerId
					)
			)
		}
	}

	/**
	 * zip waits for both sources and calls updateViewModel once for each pair.
	 */
	private fun loadData(): Observable<Boolean> = Observable.zip(
			debtLogic.getDebtInfo(customerId),
			countryLogic.getMoneyFormatForClub(account.defaultClubId),
			::updateViewModel
	)

	private fun updateViewModel(debtInfo: DebtInfo, format: MoneyFormat): Boolean {
		// Read here first because mapDeposits and mapDebt (through createGroups) both use
		// isPaymentsEnabled.
		isPaymentsEnabled = franchisePrefs.features.isPaymentsEnabled

		val deposits = mapDeposits(debtInfo)
		val groups = createGroups(debtInfo, deposits)

		modelSubject.update {
			it.copy(
					clubId = account.defaultClubId,
					groups = groups,
					paymentsEnabled = isPaymentsEnabled,
					moneyFormat = format,
					selectedPaymentAmount = getSelectedPaymentAmount(groups)
			)
		}
		return true
	}

	private fun createGroups(
			debtInfo: DebtInfo,
			deposits: List<ProfileDebtsViewModel.Deposit>
	): List<ProfileDebtsViewModel.Group> {
		val depositsMap = deposits.associateBy { it.id }

		// Debts are sorted by depositId and then by time. groupBy keeps that order, so debts with
		// deposits "b", "a", "a" give group "a" first and then group "b".
		val debts = debtInfo.debtList
				.asSequence()
				.map(::mapDebt)
				.sortedWith(compareBy({ it.depositId }, { it.time }))
				.groupBy { it.depositId }

		// Each deposit key gives an optional one-deposit group followed by its debts group. Debts
		// with no matching deposit get only the debts group.
		return debts.entries.map { (depositId, debts) ->
			mutableListOf<ProfileDebtsViewModel.Group>().apply {
				val deposit = depositsMap[depositId]
				if (deposit != null && !deposit.id.isNullOrBlank()) {
					add(ProfileDebtsViewModel.Group.withDeposits(listOf(deposit)))
				}

				add(ProfileDebtsViewModel.Group.withDebts(debts))
			}
		}.flatten()
	}

	/**
	 * Produces one Deposit for each distinct non-blank id. A balance that cannot be parsed becomes
	 * 0.0. Replenishment is enabled only when payments are on, the deposit has an entityId and its
	 * type is "regular".
	 */
	private fun mapDeposits(debtInfo: DebtInfo) = debtInfo.debtList.asSequence()
			.filterNot { it.accountDeposit.id.isBlank() }
			.distinctBy { it.accountDeposit.id }
			.map { it.accountDeposit }
			.map {
				val balance = it.balance.toDoubleOrNull() ?: 0.0
				ProfileDebtsViewModel.Deposit(
						it.id,
						it.name,
						balance,
						isEnabled = isPaymentsEnabled && it.entityId.isNotBlank()
								&& it.type == "regular"
				)
			}
			.toList()

	private fun mapDebt(item: DebtDetailsItem): ProfileDebtsViewModel.Debt {
		// A blank entityId on the debt falls back to the entityId of its deposit.
		val entityId = item.entityId.takeIfNotBlank() ?: item.accountDeposit.entityId
		val isEnabled = isDebtEnabled(item.accountDeposit.id, entityId, item.hook)

		return ProfileDebtsViewModel.Debt(
				id = item.id,
				depositId = item.accountDeposit.id,
				title = item.operation,
				time = if (item.time.isZero()) item.time else item.time.toTimeZone(timeZone),
				cost = item.cost ?: 0,
				entityId = entityId,
				hook = item.hook,
				isSelected = isEnabled && isDebtSelected(item.id),
				isEnabled = isEnabled
		)
	}

	// Only debts of the currently selected group can be selected together
	private fun isDebtEnabled(depositId: String, entityId: String, hook: HookDto): Boolean {
		// Combines the deposit and entity ids, for example "d1-e1".
		val groupId = getGroupId(depositId, entityId)

		// A debt with a non-empty hook is never enabled. While nothing is selected, every
		// hook-free debt is enabled when payments are on.
		return isPaymentsEnabled && hook.isEmpty()
				&& (selectedDebtIds.isEmpty() || selectedGroup == groupId)
	}

	private fun getGroupId(depositId: String, entityId: String) = "$depositId-$entityId"

	private fun isDebtSelected(debtId: String) = debtId in selectedDebtIds

	/**
	 * Adds up the costs of the selected debts across all groups as doubles. For example, selected
	 * costs 100 and 250 give 350.0.
	 */
	private fun getSelectedPaymentAmount(groups: List<ProfileDebtsViewModel.Group>): Number =
			groups.sumOf { group ->
				group.debts
						.filter { it.isSelected }
						.sumOf { it.cost.toDouble() }
			}

	override fun toggleDebt(debtId: String) {
		// Takes the current model, updates the selection fields, and then publishes a model
		// recomputed from them.
		modelSubject.first()
				.doOnNext { model ->
					updateSelectedDebts(debtId, model)
					modelSubject.onNext(
							getUpdatedViewModel(model)
					)
				}
				.handleThreads()
				.subscribe(PresenterRxObserver())
	}

	private fun updateSelectedDebts(
			debtId: String,
			model: ProfileDebtsViewModel
	) {
		// A debt is added only if it is found in the current model and is enabled, so a debt from
		// another group is ignored. When it is added, its group becomes selectedGroup. Removing a
		// debt needs no check.
		if (debtId !in selectedDebtIds) {
			val debt = model.groups.flatMap { it.debts }.firstOrNull { it.id == debtId }
			if (debt != null
					&& isDebtEnabled(depositId = debt.depositId, entityId = debt.entityId, debt.hook)) {
				selectedDebtIds.add(debt.id)
				selectedGroup = getGroupId(debt.depositId, debt.entityId)
			}
		} else {
			selectedDebtIds.remove(debtId)

		}

		// Once the last debt is removed, clearing the group makes every hook-free debt selectable
		// again.
		if (selectedDebtIds.isEmpty()) {
			selectedGroup = ""
		}
	}

	private fun getUpdatedViewModel(model: ProfileDebtsViewModel): ProfileDebtsViewModel {
		// Groups with no debts, such as deposit groups, pass through unchanged.
		val groups = model.groups.map { group ->
			if (group.debts.isNotEmpty()) {
				val debts = group.debts.map { debt ->
					val isEnabled =
							isDebtEnabled(depositId = debt.depositId, entityId = debt.entityId, debt.hook)

					debt.copy(
							isSelected = isEnabled && isDebtSelected(debt.id),
							isEnabled = isEnabled
					)
				}
				group.copy(debts = debts)
			} else group
		}
		return model.copy(groups = groups, selectedPaymentAmount = getSelectedPaymentAmount(groups))
	}

	override fun selectDepositReplenishment(depositId: String) {
		// A blank deposit id does nothing.
		if(depositId.isBlank()){
			return
		}
		val args = DepositReplenishmentArgs(
				customerId = customerId,
				depositId = depositId
		)
		// The value emitted by putArgs is what the view receives for navigation.
		argsStorage.putArgs(args)
				.handleThreads()
				.doOnNext { view?.navigateToDepositReplenishment(it) }
				.subscribe(PresenterRxObserver())
	}

	override fun selectPaymentDebts() {
		modelSubject.first()
				.map { model ->
					val debts = getSelectedDebts(model)

					// EMPTY serves as a marker that the filter below removes, so nothing is stored
					// and no navigation happens when no debt is selected.
					if (debts.isEmpty()) PaymentFormArgsDto.EMPTY
					else PaymentFormArgsDto(
							clubId = model.clubId,
							flow = "debt",
							objectIds = debts.map { it.id },
							paymentAmount = debts.sumOf { it.cost.toDouble() },
							customerId = customerId,
							resultKey = paymentResultKey
					)
				}
				.filter { it != PaymentFormArgsDto.EMPTY }
				.flatMap { argsStorage.putArgs(it) }
				.handleThreads()
				.doOnNext { args -> runViewAction { view?.navigateToPayment(args) } }
				.subscribe(PresenterRxObserver())
	}

	private fun getSelectedDebts(model: ProfileDebtsViewModel): List<ProfileDebtsViewModel.Debt> =
			model.groups.flatMap { it.debts }.filter { it.isSelected }

	override fun onViewDetached() {
		super.onViewDetached()
		// Stops model delivery to the detached view and removes the payment result handler that
		// onViewAttached registered.
		modelSubscription?.unsubscribe()
		modelSubscription = null

		resultStorage.unsubscribe(paymentResultKey)
	}

	override fun onViewAttached() {
		super.onViewAttached()

		// The 50 ms debounce delivers only the last of several quick updates, such as the
		// isLoading change followed by the new model.
		modelSubscription = modelSubject
				.debounce(50L, TimeUnit.MILLISECONDS)
				.handleThreads()
				.subscribe { view?.onDataChanged(it) }

		resultStorage.subscribe(ResultStorage.Handler(
				key = paymentResultKey,
				callback = this::handlePaymentResult
		))
	}

	private fun handlePaymentResult(dto: ResultDto<*>) {
		// Results that are not successful are ignored.
		if (dto.isSuccess().not()) {
			return
		}

		// The view action goes through handleThreads rather than being called directly from the
		// result callback.
		Observable.just(true)
				.handleThreads()
				.doOnNext { runViewAction { view?.debtRepaidSuccessful() } }
				.subscribe(SimpleRxSubscriber())
	}
}
