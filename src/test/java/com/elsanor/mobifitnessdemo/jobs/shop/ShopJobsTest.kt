/*
 * Exercises the shop: the catalogue per club, choosing a SKU, a price and its agreement, buying
 * from the price details, and paying for a gift. ShoppingLogic is a singleton that shopIn
 * re-initialises for a club; every test loads the nomenclatures through skuIds before calling
 * selectSku, and twelveMonthsAt builds the selection that later presenters and screens read from
 * that same singleton. Presenters get singletons and fake views or senders; payment tests pass the
 * captured key to Payments.payInForm, then check the amount and the customer's services in the
 * server's store.
 */
package com.elsanor.mobifitnessdemo.jobs.shop

import android.os.Bundle
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.NomenclaturesArgs
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ShoppingLogic
import com.elsanor.mobifitnessdemo.jobs.Payments
import com.elsanor.mobifitnessdemo.jobs.Screens
import com.elsanor.mobifitnessdemo.mvp.model.dto.NavigationCommand
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ShoppingPurchaseRecipientPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ShoppingSkuPriceDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.fake
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.ShoppingSkuPriceDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PurchaseRecipientViewModel
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.utils.putParamId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class ShopJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() {
        useImmediateSchedulers()
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
    }

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    /**
     * apply returns the shared singleton after initData, so a second call switches the same logic
     * to another club instead of making a new one.
     */
    private fun shopIn(clubId: String): ShoppingLogic = AppRunner.singleton<ShoppingLogic>().apply {
        initData(NomenclaturesArgs(clubId = clubId))
    }

    /**
     * Flattens every nomenclature's skuList into one set, so a SKU listed under two nomenclatures
     * counts once.
     */
    private fun skuIds(logic: ShoppingLogic) =
            logic.loadNomenclatures().toBlocking().single().flatMap { n -> n.skuList.map { it.id } }.toSet()

    @Test
    fun theCatalogueOffersWhatTheChosenClubSells() {
        // Club 1 sells all five SKUs.
        assertEquals(setOf("sku1", "sku2", "sku3", "sku4", "sku5"), skuIds(shopIn("1")))
        // the club-only memberships of the first club are not sold in the second
        assertEquals(setOf("sku2", "sku3", "sku5"), skuIds(shopIn("2")))
    }

    @Test
    fun aSkuIsChosenWithOneOfItsPricesAndItsAgreement() {
        val logic = shopIn("1")
        skuIds(logic)
        // An unknown id yields false rather than an error.
        assertFalse(logic.selectSku("no-such-sku").toBlocking().single())
        assertTrue(logic.selectSku("sku2").toBlocking().single())
        assertEquals("Безлимит на 12 месяцев", logic.getModel().sku.title)

        val prices = logic.loadSkuPrices().toBlocking().single()
        // sku2 has two prices: the full one at 39000 and the split one at 40800.
        assertEquals(listOf("sku2-full" to 39000.0, "sku2-split" to 40800.0), prices.map { it.id to it.price!!.toDouble() })
        assertTrue(logic.selectSkuPrice("sku2-split").toBlocking().single())
        assertEquals("Рассрочка", logic.getModel().price.title)

        // The agreement comes back as a pair; a null error means the URL, which carries the chosen
        // SKU as its query, is usable.
        val (url, error) = logic.getSkuAgreement().toBlocking().single()
        assertNull(error)
        assertTrue(url, url.endsWith("?sku=sku2"))
    }

    /** The twelve months' membership in the first club, chosen at its price [priceId]. */
    private fun twelveMonthsAt(priceId: String): ShoppingLogic = shopIn("1").also { logic ->
        skuIds(logic)
        // Prices are loaded before one of them is selected by id.
        logic.selectSku("sku2").toBlocking().single()
        logic.loadSkuPrices().toBlocking().single()
        logic.selectSkuPrice(priceId).toBlocking().single()
    }

    @Test
    fun aChosenPricesDetailsOfferItsPurchaseAndNoGift() {
        // The returned logic is ignored; the screen opened below reads the selection from the
        // singleton.
        twelveMonthsAt("sku2-full")
        Screens.loadDesign()
        resetSchedulers()
        val details = Screens.open(RuntimeEnvironment.getApplication().createScreenIntent(
            DesignId.SCREEN_ID_SHOPPING_SKU_PRICE_DETAILS, args = Bundle().putParamId("price-details")))
        Screens.waitForText(details, "Купить")
        // The screen must not offer the gift button, so searching for its text gives null.
        assertNull(Screens.text(details.window.decorView, "Купить в подарок"))
    }

    @Test
    fun aPriceBoughtFromItsDetailsIsPaidAtThatPriceAndGivesItsSkusMembership() {
        val logic = twelveMonthsAt("sku2-split")
        var paymentKey = ""
        // The fake PinnableInfoSender ignores every call.
        val details = ShoppingSkuPriceDetailsPresenterImpl(AppRunner.singleton(), logic, AppRunner.singleton(), AppRunner.singleton(),
                AppRunner.singleton(), AppRunner.singleton(), fake<PinnableInfoSender> { _, _ -> Unit })
        details.attach(fake<ShoppingSkuPriceDetailsView> { name, args -> if (name == "navigateToPayment") paymentKey = args[0] as String; null })
        details.setData("price-details")
        // The agreement is confirmed before confirm, which then sends the presenter to
        // navigateToPayment.
        details.setAgreementConfirmed(true)
        details.confirm()

        val services = server.store.customers.getValue("c1").list("services")
        // The customer's service count is taken before paying, so the test can check that exactly
        // one is added.
        val before = services.size()
        val form = Payments.payInForm(server, paymentKey)
        assertEquals(PaymentFormViewModel.Status.SUCCESS_FINISH, form.status)
        // The split price of 40800 is charged, not the full 39000.
        assertEquals(40800.0, form.amount.toDouble(), 0.0)
        assertEquals(before + 1, services.size())
        assertEquals("Безлимит на 12 месяцев", services.last().asJsonObject.get("title").asString)
    }

    @Test
    fun aGiftIsPaidForWithTheRecipientsContacts() {
        val logic = shopIn("1")
        skuIds(logic)
        logic.selectSku("sku5").toBlocking().single()
        val presenter = ShoppingPurchaseRecipientPresenterImpl(AppRunner.singleton(), logic, AppRunner.singleton<CountryLogic>(),
                AppRunner.singleton<ArgsStorage>(), AppRunner.singleton<ResultStorage>(), fake<PinnableInfoSender> { _, _ -> Unit })
        val commands = mutableListOf<Any>()
        // Collects every command the presenter emits.
        presenter.observeCommands().subscribe { commands += it }

        // The name is given with spaces around it and appears trimmed in the stored args.
        presenter.selectPayment(PurchaseRecipientViewModel.Input(name = " Анна ", email = "anna@example.com", phone = "79005550000"))
        // single() asserts that choosing the payment emits exactly one command.
        val command = commands.single() as NavigationCommand
        assertEquals(PurchaseRecipientViewModel.NAV_PAYMENT, command.target)
        // The args are read back by the command's paramId, with an empty PaymentFormArgsDto as the
        // default.
        val args = AppRunner.singleton<ArgsStorage>().getArgs(command.paramId, PaymentFormArgsDto()).toBlocking().first()
        assertEquals(listOf("sku5"), args.objectIds)
        assertEquals(PaymentFormArgsDto.PurchaseRecipient("Анна", "79005550000", "anna@example.com"), args.purchaseRecipient)

        val payment = AppRunner.singleton<PaymentLogic>()
        payment.initPaymentModel(PaymentModel.InitProperties(clubId = args.clubId, flow = args.flow, objectIds = args.objectIds,
                purchaseRecipient = PaymentModel.PurchaseRecipient("Анна", "79005550000", "anna@example.com"))).toBlocking().single()
        // The payment model built from those args prices sku5 at 5000.
        assertEquals(5000.0, payment.updateSelectionProperties().toBlocking().single().selectionProperties.price.toDouble(), 0.0)
    }

    @Test
    fun theShopListsTheRelativesToShopForAndShowsTheChosenOnesCatalogue() {
        Screens.loadDesign()
        resetSchedulers()
        val shop = Screens.open(RuntimeEnvironment.getApplication().createScreenIntent(DesignId.SCREEN_ID_SHOPPING))
        // Tapping a relative's name must load that person's catalogue in the same screen.
        Screens.tap(Screens.waitForText(shop, "Соколов Максим Игоревич"))
        Screens.waitForText(shop, "Безлимит на 1 месяц")
    }
}
