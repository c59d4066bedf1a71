package app.checkout

/** A card brand that the add-card screen offers (one per method of the payment option). */
class CardBrandOption(val brand: Int)
