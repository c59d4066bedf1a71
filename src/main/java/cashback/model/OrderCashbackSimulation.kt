package cashback.model

/** The cashback an order of the cart would earn (cart/cashback/simulate-order/{cartId}). */
class OrderCashbackSimulation
