/*
 * Turns a Cart into the checkout payment choices: groups of payment methods, their card-form
 * entries, icons, labels, and a check that the entered payments cover the cart total.
 * getPaymentOptions and getPaymentOption both build PaymentMethodGroup values from the cart's
 * available and selected methods. They call findSelectedMethodsFor to decide selection,
 * buildMethodEntries to attach card mask rules, and getPaymentLabel and getTypeIcon for display.
 * Card readiness is read from the CardController singleton on every call, and getRequiredCardCount
 * decides both card requirements and each group's order. Every resource lookup goes through the
 * lazily resolved application context.
 */
package br.com.mibevel.checkout.manager

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import app.checkout.PaymentMethodGroup
import app.checkout.PaymentMethodOption

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.provider.model.Payment
import br.com.mibevel.provider.model.PaymentMethod
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig

import com.google.gson.Gson

import java.math.BigDecimal

import kotlin.math.max

class CheckoutPaymentRepository : CheckoutPaymentHelper {

    /**
     * Resolved on first access, so the application must already exist before any icon, color or
     * string lookup; a null instance makes the cast throw.
     */
    protected val context: Context by lazy { MibevelApplication.getInstance() as Context }

    /**
     * Ids 3 and 4 share a drawable, as do 8 and 9; any unlisted id falls to the last branch
     * instead of failing.
     */
    override fun getBrandIcon(paymentId: Int) : Drawable {
        val id = when (paymentId) {
        //Bandeira
            31 -> 2131231185
            2 -> 2131231117
            3, 4 -> 2131231118
            5 -> 2131230813
            6 -> 2131231115
            7 -> 2131231116
            8, 9 -> 2131231066
            18 -> 2131231270
            19 -> 2131231289
            20 -> 2131231254
            else -> 2131231121
        }

        // The !! turns a missing drawable into an exception instead of a null return.
        return ContextCompat.getDrawable(context, id)!!
    }

    /**
     * Same lookup pattern as getBrandIcon but with a shorter table; unlisted ids get the last
     * branch.
     */
    override fun getBankIcon(paymentId: Int): Drawable {
        val id = when (paymentId) {
        //Bandeira
            2 -> 2131230840
            3, 4 -> 2131230842
            5 -> 2131230835
            6 -> 2131230837
            7 -> 2131230838
            else -> 2131230836
        }

        return ContextCompat.getDrawable(context, id)!!
    }

    /**
     * Allowed only when the selected installments plus gift cards cover the total and every card
     * the selected types need has been entered.
     */
    override fun isCardPaymentAllowed(cart: Cart): Boolean {
        //Produto com valor maior que soma dos cartões?
        val payment_value = (cart.payment?.selectedPaymentMethods?.map { it.selectedInstallment?.total ?: 0f }?.sum() ?: 0f) + (cart.payment?.giftCards?.map { it.value }?.sum()
                ?: 0f) + (cart.payment?.specialGiftCards?.map { if (it.isInUse) it.value else 0f }?.sum() ?: 0f)

        // Both sides are converted through their decimal text and rounded to two places, so float
        // noise does not decide the result. For example, 99.995 paid against a total of 100 rounds
        // half-down to 99.99 and returns false. A cart without payment sums to 0, so any positive
        // total fails here.
        if (BigDecimal(payment_value.toString()).setScale(2, BigDecimal.ROUND_HALF_DOWN) < BigDecimal(cart.total.toString()).setScale(2, BigDecimal.ROUND_HALF_DOWN)) return false


        //Verificando se todos os metodos requeridos de cartões foram informados
        val cardController = getCardController()
        // A type needing one card requires creditCard1; a type needing two requires creditCard2 as
        // well.
        cart.payment?.selectedPaymentMethods?.forEach {
            if (getRequiredCardCount(it.type) >= 1 && cardController.creditCard1 == null) return false
            if (getRequiredCardCount(it.type) >= 2 && cardController.creditCard2 == null) return false
        }


        return true
    }

    /**
     * Returns a resolved color int chosen by payment id, with 3 and 4 sharing one and unlisted ids
     * getting the last branch.
     */
    override fun getMaxInstallments(paymentId: Int): Int {
        val color = when (paymentId) {
        //Bandeira
            2 -> 2131099726
            3, 4 -> 2131099727
            5 -> 2131099722
            6 -> 2131099724
            7 -> 2131099725

            else -> 2131099723
        }

        return ContextCompat.getColor(context, color)
    }

    /**
     * Builds one expanded group describing the current selection, keyed by the type of the first
     * selected method; returns null when nothing is selected, the type has no available list, or
     * the main method has no name.
     */
    override fun getPaymentOption(cart: Cart): PaymentMethodGroup? {
        val selectedMethod = cart.payment?.selectedPaymentMethods?.firstOrNull() ?: return null
        // Available methods are keyed by the type as text, so type 2 is looked up under "2".
        val allMethods = cart.payment?.availablePaymentMethods?.get(selectedMethod.type.toString()) ?: return null
        // Expects a non-empty list for the selected type; an empty one throws here.
        val mainMethod = allMethods[0]

        val selectedType = getPaymentName(mainMethod) ?: return null
        val portraitId = when {
            // A credit-card selection with a second card entered is presented as the two-card
            // group (id -1), so its order becomes 2 and it uses the two-card icon.
            selectedMethod.type == 2 && getCardController().creditCard2 != null -> -1
            else -> selectedMethod.type
        }

        // Only selections whose id and brand match an available method are kept.
        val selectedMethodWithInstallments = ArrayList<PaymentMethod>()
        // Each match is copied through a JSON round trip, so setting selectedInstallment does not
        // touch the cart's own objects.
        cart.payment?.selectedPaymentMethods?.forEach { selected ->
            allMethods.firstOrNull { it.id == selected.id && it.brand == selected.brand }?.let { method ->
                val newMethodInstance = Gson().fromJson(Gson().toJson(method), PaymentMethod::class.java) // Create a new instance with same values
                newMethodInstance.selectedInstallment = Gson().fromJson(Gson().toJson(selected.selectedInstallment), Installment::class.java) // Create a new instance with same values
                selectedMethodWithInstallments.add(newMethodInstance)
            }
        }

        // Selection is checked with containsRefIdValue true, so it needs the exact selected id as
        // well as the type.
        return PaymentMethodGroup(
                id = portraitId,
                name = selectedType,
                description = getPaymentLabel(allMethods, selectedMethod),
                isSelected = findSelectedMethodsFor(cart.payment, selectedMethod, true) != null,
                order = getRequiredCardCount(portraitId),
                isExpanded = true,
                paymentMethod = selectedMethod,
                methods = buildMethodEntries(portraitId, selectedMethodWithInstallments, null),
                icon = getTypeIcon(portraitId))
    }

    /**
     * One group per non-empty available list, keyed by the type of its first method; type 1 and
     * entries without a name or icon are skipped.
     */
    fun getPaymentOptions(cart: Cart): ArrayList<PaymentMethodGroup> {
        val options = cart.payment?.availablePaymentMethodsList?.mapNotNull {
            // The !! throws if an entry's list is null rather than skipping it.
            if (it.availablePaymentList!!.isEmpty()) return@mapNotNull null
            val type = it.availablePaymentList!![0].type
            if (type == 1) return@mapNotNull null

            val name = getPaymentName(it.availablePaymentList!![0])
            val icon = getTypeIcon(type)
            if (name == null || icon == null) return@mapNotNull null

            val selectedMethods = findSelectedMethodsFor(cart.payment, it.availablePaymentList!![0], false)
            // The label comes from the first matching selection and exists only for non-card types
            // with several methods.
            val label = if (selectedMethods != null) getPaymentLabel(it.availablePaymentList!!, selectedMethods[0]) else null
            // Governs isExpanded, which is true whenever no complete selection was found for the
            // group.
            val isSelected = if (selectedMethods.isNullOrEmpty()) true
            else cart.totalizer.totalOfMerchantSellerPayment == 0f && type == 1 && selectedMethods.all { method -> method.type == 1 }

            PaymentMethodGroup(
                    id = type,
                    name = name,
                    description = label,
                    isSelected = selectedMethods != null,
                    order = getRequiredCardCount(type),
                    isExpanded = isSelected,
                    paymentMethod = null,
                    methods = buildMethodEntries(type, it.availablePaymentList!!, selectedMethods),
                    icon = icon)
        }?.toMutableList() as ArrayList<PaymentMethodGroup>? ?: ArrayList()

        // With the store setting on, a two-card group (id -1) is inserted directly after the
        // credit-card group (id 2). It shares that group's entries and expansion; if there is no
        // credit-card group, nothing is added.
        if (StoreConfig.getBoolean(ConfigurationEnum.hasTwoCards)) {
            //Opção de dois cartões logo depois do cartão de crédito
            val creditCardOption = options.firstOrNull { it.id == 2 }
            if (creditCardOption != null) {
                // Passing -1 as the type id applies the two-card rule: both cards entered and
                // exactly two selected credit-card methods.
                val selectedMethods = findSelectedMethodsFor(cart.payment, creditCardOption.methods.first().method, false, -1)
                val twoCardsOption = PaymentMethodGroup(
                        id = -1,
                        name = context.getString(2131887021),
                        description = null,
                        isSelected = selectedMethods != null,
                        order = getRequiredCardCount(-1),
                        isExpanded = creditCardOption.isExpanded,
                        paymentMethod = null,
                        methods = creditCardOption.methods,
                        icon = getTypeIcon(-1))
                // Inserting at index + 1 keeps the two-card option adjacent to the single-card
                // option.
                options.add(options.indexOf(creditCardOption) + 1, twoCardsOption)
            }
            return options
        }
        return options
    }

    /**
     * Expands a group into one child group per method entry, all carrying the parent's id and no
     * nested entries; a child is selected only when that exact method id is selected.
     */
    fun getMethodGroups(cart: Cart, option: PaymentMethodGroup): ArrayList<PaymentMethodGroup> {
        return option.methods.map { entry ->
            val name = entry.method.name
            val selectedMethods = findSelectedMethodsFor(cart.payment, entry.method, true)
            PaymentMethodGroup(
                    id = option.id,
                    name = name,
                    description = null,
                    isSelected = selectedMethods != null,
                    order = 0,
                    isExpanded = true,
                    paymentMethod = entry.method,
                    methods = emptyList(),
                    icon = null)
        } as ArrayList<PaymentMethodGroup>
    }

    /**
     * Throws if the card controller singleton is absent, so every caller assumes it exists.
     */
    protected fun getCardController(): CardController {
        val cardController = CardController.getInstance()
        return cardController!!
    }

    /**
     * Quantidade de cartões exigida pelo tipo de pagamento
     */
    protected fun getRequiredCardCount(paymentType: Int): Int {
        // Type -1 needs two cards, the listed types need one, and all others need none; callers
        // also use this count as the group order.
        return when (paymentType) {
            -1 -> 2
            2, 5, 20, 31, 36, 15, 16, 22, 23, 25, 26 -> 1
            else -> 0
        }
    }

    /**
     * Filters selections by the reference type and, when asked, by its id. The paymentTypeId
     * override lets the two-card group reuse a credit-card method while applying its own card
     * rule.
     */
    protected fun findSelectedMethodsFor(payment: Payment?, refMethod: PaymentMethod, containsRefIdValue: Boolean, paymentTypeId: Int = refMethod.type): ArrayList<PaymentMethod>? {
        if (payment == null) return null
        val selected = payment.selectedPaymentMethods ?: return null
        val matches = selected.filter { it.type == refMethod.type && (if (containsRefIdValue) it.id == refMethod.id else true) } as ArrayList<PaymentMethod>

        //Verificando se todos os metodos requeridos de cartões foram informados
        val cardController = getCardController()

        val requiredCards = getRequiredCardCount(paymentTypeId)
        // A first card of type 13 disqualifies any single-card type.
        if (requiredCards == 1 && cardController.getCard(0)?.type == 13) return null
        if (requiredCards == 1 && cardController.getCard(0) == null) return null
        if (requiredCards == 2 && (cardController.getCard(0) == null || cardController.getCard(1) == null)) return null
        // The match count must equal the required cards, or one for non-card types. For example,
        // with two required cards and both entered, two type-2 selections pass, while one yields
        // null.
        if (max(requiredCards, 1) != matches.size) return null

        return matches
    }

    /**
     * Maps each method to an entry with form mask rules, replacing a method with a copy carrying
     * its saved installment when one exists.
     */
    protected fun buildMethodEntries(paymentType: Int, methodsSet: ArrayList<PaymentMethod>, oldSelectedMethods: ArrayList<PaymentMethod>?): ArrayList<PaymentMethodOption> {
        val requiredCardCount = getRequiredCardCount(paymentType)

        // For card types, rules come from setupSystem; its masks turn each digit into '#', so
        // "0000 0000" becomes "#### ####".
        return methodsSet.map { paymentMethod ->
            //Apenas para forms que seja de cartão
            val maskFields = if (requiredCardCount > 0) paymentMethod.setupSystem?.let { setupInfo ->
                PaymentMethodOption.MaskRules(
                        isEnabled = setupInfo.validator?.requiresHolderName ?: false,
                        isVisible = setupInfo.validator?.requiresExpirationDate ?: false,
                        isInstallable = setupInfo.validator?.requiresCode ?: false,
                        isBlocked = setupInfo.requiresDocument,
                        numberMask = setupInfo.validator?.numberMask?.replace("[\\d]".toRegex(), "#") ?: "",
                        codeMask = setupInfo.validator?.codeMask?.replace("[\\d]".toRegex(), "#") ?: "",
                        numberRegex = setupInfo.validator?.numberRegex,
                        codeRegex = setupInfo.validator?.codeRegex,
                        hint = setupInfo.codeViewConfig?.label,
                        isEditable = setupInfo.codeViewConfig?.hasIcon ?: true,
                        isAutoSubmit = setupInfo.cardReader
                )
            } ?: when (paymentType) {
                // Without setupSystem, types 2, -1 and 23 get a fixed 16-digit number mask and
                // 3-digit code; other card types get no rules.
                2, -1, 23 -> PaymentMethodOption.MaskRules(
                        isEnabled = true,
                        isVisible = true,
                        isInstallable = true,
                        isBlocked = false,
                        numberMask = "#### #### #### ####",
                        codeMask = "###",
                        numberRegex = paymentMethod.regex,
                        codeRegex = "[\\d]{3}",
                        hint = null,
                        isEditable = true,
                        isAutoSubmit = true)
                else -> null
            } else null

            //Pegar todos os metodos selecionados em memoria
            val similarMethods = oldSelectedMethods?.find { it.id == paymentMethod.id }?.let { savedMethod ->
                if (savedMethod.selectedInstallment != null && paymentMethod.id == savedMethod.id && paymentMethod.brand == savedMethod.brand) {
                    // The copy keeps the cart's method untouched while carrying the saved
                    // installment.
                    val newInstance = Gson().fromJson(Gson().toJson(paymentMethod), PaymentMethod::class.java) // Create a new instance with same values
                    newInstance.selectedInstallment = savedMethod.selectedInstallment
                    return@let newInstance
                }

                // Falling to null makes the elvis use the available method unchanged.
                return@let null
            } ?: paymentMethod ///If not found first method

            //Formulario de cartão sem mascara nao entra na lista
            if (maskFields == null && requiredCardCount > 0) null else PaymentMethodOption(similarMethods, maskFields)
        }.filterNotNull() as ArrayList<PaymentMethodOption>
    }

    /**
     * Card types never get a label; other types get one only when their list offers more than one
     * method.
     */
    protected fun getPaymentLabel(methods: List<PaymentMethod>, selected: PaymentMethod): String? {
        val type = selected.type
        if (getRequiredCardCount(type) != 0) return null
        if (methods.size > 1) {
            // Type 10 formats the selected name into a string resource; the others use the name
            // directly.
            return if (type == 10) context.getString(2131886409, selected.name) else selected.name
        }
        return null
    }

    /**
     * Unlisted types map to 0 and return null, which makes getPaymentOptions drop that group.
     */
    fun getTypeIcon(paymentType: Int): Drawable? {
        val id = when (paymentType) {
            -3, -2 -> 2131231187
            -1 -> 2131231233
            2, 23 -> 2131231114
            4 -> 2131231083
            5 -> 2131231123
            6 -> 2131231272
            7 -> 2131231186
            10 -> 2131231096
            11 -> 2131231082
            13 -> 2131231223
            15, 16, 20, 22, 25, 26, 31, 36 -> 2131231102
            17 -> 2131231188
            18 -> 2131231198
            19 -> 2131231234
            21 -> 2131231189
            24 -> 2131231075
            27 -> 2131231073
            29 -> 2131231120
            30 -> 2131231237
            32, 33, 34, 35 -> 2131231184
            else -> 0
        }
        if (id == 0) return null
        return ContextCompat.getDrawable(context, id)
    }

    /**
     * Type 30 always uses a fixed string, and 32 and 33 fall back to one when the name is null. A
     * null from the other types makes getPaymentOption return null and getPaymentOptions skip the
     * group.
     */
    protected fun getPaymentName(methods: PaymentMethod): String? {
        return when (methods.type) {
            30 -> context.getString(2131887774)
            32 -> methods.name ?: context.getString(2131887366)
            33 -> methods.name ?: context.getString(2131887365)
            else -> methods.name
        }
    }

    companion object {

        /**
         * Created once on first access; Kotlin's default lazy initialisation is synchronized
         * across threads.
         */
        val instance: CheckoutPaymentRepository by lazy { CheckoutPaymentRepository() }
    }
}
