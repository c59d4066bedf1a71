/*
 * Declares two suspending GET endpoints for cart cashback: one simulates cashback for the cart
 * whose id fills the path, and one fetches the customer's cashback. Each result comes in a
 * retrofit2 Response.
 */
package cashback.api

import cashback.model.CustomerCashback
import cashback.model.OrderCashbackSimulation
import http.HttpGet
import http.PathParam
import retrofit2.Response

interface CashbackApi {

    @HttpGet("cart/cashback/simulate-order/{cartId}")
    suspend fun simulateOrderCashback(
        @PathParam("cartId") cartId:String
    ): Response<OrderCashbackSimulation>

    @HttpGet("cart/cashback/customer/get")
    suspend fun getCustomerCashback(): Response<CustomerCashback>
}
