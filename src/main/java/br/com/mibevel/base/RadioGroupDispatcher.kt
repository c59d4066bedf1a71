package br.com.mibevel.base

/** The name the Chile registration's gender group uses for [CheckedChangeDispatcher]. */
typealias RadioGroupDispatcher = CheckedChangeDispatcher
