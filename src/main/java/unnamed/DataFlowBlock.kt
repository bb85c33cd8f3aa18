/*
 * A hand-written state machine for a data store's data flow. combine makes a fresh job for each
 * collector and starts it. invokeSuspend reads the current outcome on the coordinator's context
 * and emits it if it is a success. It then builds a chain over the shared state flow that counts
 * the collector in and out, drops final states and the snapshot already emitted, and collects that
 * chain into the same sink. Fields hold what must survive each suspension, and label records where
 * to resume.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Flow body that first emits the data read under the coordinator's context, then follows later
 * state changes. Label 0 starts, 1 follows the read, 2 follows the first emit, and 3 follows
 * collecting the state flow.
 */
class DataFlowBlock(
    @JvmField val store: StoreCore,
    completion: Continuation<Any?>?
) : SuspendBlockBase(2, completion), BinaryCombiner {

    @JvmField
    var snapshot: SuccessResult? = null

    @JvmField
    var label: Byte = 0

    @JvmField
    var collector: Any? = null

    /**
     * A new job is created per collection, so concurrent collectors never share a label or
     * snapshot.
     */
    override fun combine(receiver: Any?, continuation: Any?): Any? {
        val sink = receiver as FlowSink
        // Starting with Unit as the result means label 0 sees no failure to rethrow.
        return (create(continuation as Continuation<Any?>, sink) as DataFlowBlock).invokeSuspend(Unit)
    }

    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        val job = DataFlowBlock(store, completion)
        job.collector = value
        return job
    }

    override fun invokeSuspend(result: Any?): Any? {
        val state = this.label
        val unit = Unit
        val store = this.store
        val suspended = COROUTINE_SUSPENDED
        // outcome starts as the resumed value: after label 1 it is the read result, and after
        // label 2 it is the emit result.
        var outcome = result
        val current: Outcome?
        val sink: FlowSink

        // Resuming after the first emit restores the snapshot saved before emitting.
        if (state.toInt() == 2) {
            current = this.snapshot
            sink = this.collector as FlowSink
            // A failed emit rethrows here, before any later updates are followed.
            CoroutineSupport.throwOnFailure(outcome)
        } else {
            when (state.toInt()) {
                0 -> {
                    CoroutineSupport.throwOnFailure(outcome)
                    sink = this.collector as FlowSink
                    // The sink is kept in a field so it survives suspension during the read.
                    this.collector = sink
                    this.label = 1
                    // withContext returns the read directly when it does not suspend. Otherwise
                    // the frame comes back through label 1 with the read as its result.
                    val read = CoroutineSupport.withContext(
                        store.coordinator.getCoroutineContext(),
                        ReadBlock(store, null, 1.toByte()),
                        this
                    )
                    if (read === suspended) {
                        return suspended
                    }
                    outcome = read
                }

                1 -> {
                    sink = this.collector as FlowSink
                    CoroutineSupport.throwOnFailure(outcome)
                }

                3 -> {
                    CoroutineSupport.throwOnFailure(outcome)
                    return unit
                }

                else -> {
                    ThrowHelper.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            // The read yields an Outcome, and only a SuccessResult carries data to emit.
            current = outcome as Outcome?
            if (current is SuccessResult) {
                // Emit the data that was read first
                val data = current.value
                this.collector = sink
                this.snapshot = current
                this.label = 2
                // If the sink suspends, resumption enters at label 2 with snapshot and collector
                // restored; otherwise control falls through with current still set.
                if (sink.emit(data, this) === suspended) {
                    return suspended
                }
            } else {
                // An uninitialized read is reported as a state failure, a failed read rethrows its
                // error, and a final state ends the flow without emitting.
                if (current is UninitializedOutcome) {
                    ThrowHelper.throwIllegalState("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    return null
                }
                if (current is FailureResult) {
                    throw current.cause
                }
                if (current is FinalOutcome) {
                    return unit
                }
            }
        }

        // Then follow later updates of the shared state
        val stateFlow = store.stateHolder.value as AtomicStateFlow
        // The chain is built inside out. Counting wraps the state flow (tag 9), non-final
        // filtering wraps that (11), the snapshot filter wraps that (10), the result is wrapped
        // with tag 7, and OnCompletionFlow with CollectorEndCounter is outermost.
        val countIn = CollectorStartCounter(store, null, 0.toByte())
        val counted = TaggedPair(countIn, stateFlow, 9.toByte(), false)
        val notFinal = NotFinalFilter(2, null)
        val filtered = TaggedPair(counted, notFinal, 11.toByte(), false)
        // The state already emitted is handed to the filter chain.
        val snapshotFilter = SnapshotFilter(current, null, 0.toByte())
        val guarded = TaggedPair(filtered, snapshotFilter, 10.toByte(), false)
        val wrapped = TaggedWrapper(guarded, 7.toByte())
        val countOut = CollectorEndCounter(store, null)
        val flow = OnCompletionFlow(wrapped, countOut)
        // Fields are cleared before the last suspension, because label 3 never reads them.
        this.collector = null
        this.snapshot = null
        this.label = 3
        if (sink is FailureResult) {
            throw sink.cause
        }
        // Collects into the same sink. A suspended return later resumes at label 3, which only
        // checks for failure and returns Unit.
        val collected = flow.collect(sink, this)
        if ((if (collected !== suspended) unit else collected) !== suspended) {
            return unit
        }
        return suspended
    }
}
