package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

/**
 * Theme colors arrive from JSON in private nullable fields; each public getter falls back to a
 * fixed opaque default when the key is missing or null.
 */
class MibevelTheme {
    @SerializedName("Id")
    var id: Int = 0

    @SerializedName("Name")
    var name: String? = null

    /**
     * Raw number from JSON; stays 0 when the key is absent.
     */
    @SerializedName("DiscountFlagType")
    var discountFlagType: Int = 0

    enum class DiscountFlagType {
        Circular,
        Vertical,
        Diagonal,
        Horizontal,
    }

    enum class DiscountFlagListType {
        Circular,
        RoundedSquare,
        SinglePointedHorizontal,
        DoublePointedHorizontal,
        CutedHorizontal,
        Ticket,
        TriangularRight,
        TriangularLeft,
        Rectangular,
        Square,
        Transparente
    }

    /// The mibevel color.
    /// - Returns: The mibevel color.
    @SerializedName("MibevelColor")
    private var iMibevelColor: MibevelColor? = null
    /**
     * The fallback is a new object on every read, so changing its fields does not stick; assign
     * through the setter so the value is kept.
     */
    var mibevelColor: MibevelColor
        get() = iMibevelColor ?: MibevelColor(64, 140, 171, 1f)
        set(value) {
            iMibevelColor = value
        }

    /// The button primary color.
    /// - Returns: The button primary color.
    @SerializedName("ButtonPrimaryColor")
    private var iButtonPrimaryColor: MibevelColor? = null
    /**
     * There is no setter, so only deserialization can fill the backing field; otherwise the
     * default below is always returned.
     */
    val buttonPrimaryColor: MibevelColor
        get() = iButtonPrimaryColor ?: MibevelColor(18, 203, 196, 1f)

    /// The button secondary color.
    /// - Returns: The button secondary color.
    @SerializedName("ButtonSecondaryColor")
    private var iButtonSecondaryColor: MibevelColor? = null
    val buttonSecondaryColor: MibevelColor
        get() = iButtonSecondaryColor ?: MibevelColor(253, 167, 223, 1f)

    /// The price label color.
    /// - Returns: The price label color.
    @SerializedName("PriceLabelColor")
    private var iPriceLabelColor: MibevelColor? = null
    val priceLabelColor: MibevelColor
        get() = iPriceLabelColor ?: MibevelColor(234, 32, 39, 1f)

    /// The discount flag color.
    /// - Returns: The discount flag color.
    @SerializedName("DiscountFlagColor")
    private var iDiscountFlagColor: MibevelColor? = null
    val discountFlagColor: MibevelColor
        get() = iDiscountFlagColor ?: MibevelColor(0, 98, 102, 1f)

    /// The discount flag text color.
    /// - Returns: The discount flag text color.
    @SerializedName("DiscountFlagTextColor")
    private var iDiscountFlagTextColor: MibevelColor? = null
    val discountFlagTextColor: MibevelColor
        get() = iDiscountFlagTextColor ?: MibevelColor(196, 229, 56, 1f)

    /// The buy button color.
    /// - Returns: The buy button color.
    @SerializedName("BuyButtonColor")
    private var iBuyButtonColor: MibevelColor? = null
    val buyButtonColor: MibevelColor
        get() = iBuyButtonColor ?: MibevelColor(0, 184, 148, 1f)

    /// The detail color.
    /// - Returns: The detail color.
    @SerializedName("DetailColor")
    private var iDetailColor: MibevelColor? = null
    val detailColor: MibevelColor
        get() = iDetailColor ?: MibevelColor(153, 128, 250, 1f)

    /// The greeting text color.
    /// - Returns: The greeting text color.
    @SerializedName("GreetingTextColor")
    private var iGreetingTextColor: MibevelColor? = null
    val greetingTextColor: MibevelColor
        get() = iGreetingTextColor ?: MibevelColor(237, 76, 103, 1f)

    /// The subtitle greeting text color.
    /// - Returns: The subtitle greeting text color.
    @SerializedName("SubtitleGreetingTextColor")
    private var iSubtitleGreetingTextColor: MibevelColor? = null
    val subtitleGreetingTextColor: MibevelColor
        get() = iSubtitleGreetingTextColor ?: MibevelColor(238, 90, 36, 1f)

    /// The placeOrderLoadingColor color.
    @SerializedName("PlaceOrderLoadingColor")
    var placeOrderLoadingColor: MibevelColor? = null

    /// The navigation bar color.
    /// - Returns: The navigation bar color.
    @SerializedName("NavigationBarColor")
    private var iNavigationBarColor: MibevelColor? = null
    val navigationBarColor: MibevelColor
        get() = iNavigationBarColor ?: MibevelColor(255, 195, 18, 1f)

    /// The favorite button color.
    /// - Returns: The favorite button color.
    @SerializedName("FavoriteButtonColor")
    private var iFavoriteButtonColor: MibevelColor? = null
    val favoriteButtonColor: MibevelColor
        get() = iFavoriteButtonColor ?: MibevelColor(131, 52, 113, 1f)

    /// The navigation bar items color.
    /// - Returns: The navigation bar items color.
    @SerializedName("NavigationBarItensColor")
    private var iNavigationBarItensColor: MibevelColor? = null
    val navigationBarItensColor: MibevelColor
        get() = iNavigationBarItensColor ?: MibevelColor(27, 20, 100, 1f)

    /// The navigation bar cart badge color.
    /// - Returns: The cart badge color.
    @SerializedName("NavigationBarCartBadgeColor")
    private var iNavigationBarCartBadgeColor: MibevelColor? = null
    /**
     * Falls back to buttonPrimaryColor rather than a fixed color, so a missing badge color follows
     * the primary button color, including that color's own default.
     */
    var navigationBarCartBadgeColor: MibevelColor
        get() = iNavigationBarCartBadgeColor ?: buttonPrimaryColor
        set(value) {
            iNavigationBarCartBadgeColor = value
        }

    /**
     * The JSON key is InstallmentPrice, without the Color suffix the other keys carry; keep it as
     * is when renaming the property.
     */
    @SerializedName("InstallmentPrice")
    private var iInstallmentPriceColor: MibevelColor? = null
    /**
     * Same default values as priceLabelColor, but a separate object that does not follow it.
     */
    val installmentPriceColor: MibevelColor
        get() = iInstallmentPriceColor ?: MibevelColor(234, 32, 39, 1f)
}
