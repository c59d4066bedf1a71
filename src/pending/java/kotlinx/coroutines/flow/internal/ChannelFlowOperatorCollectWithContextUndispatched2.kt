package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

// Hands the collector back to the owning operator.
internal class ChannelFlowOperatorCollectWithContextUndispatched2(private val owner: ChannelFlowOperator<Any, Any>) : suspend (FlowCollector<Any>) -> Unit {

    /**
     * Used as a suspend function value; the collector is passed through unchanged.
     */
    override suspend operator fun invoke(collector: FlowCollector<Any>): Unit = owner.i(collector)
}
