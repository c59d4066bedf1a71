package model

import cashback.model.OrderCashbackSimulation

/** The cashback the simulated order may use (0 when the answer names none). */
fun OrderCashbackSimulation.toCashbackBalance(): Float = cashbackValue ?: 0f
