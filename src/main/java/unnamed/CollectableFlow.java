/*
 * Collection takes the collector and the caller's continuation, which is resumed later if
 * collectSuspend suspends.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

/** A cold flow in compiled form: collection may suspend (returns COROUTINE_SUSPENDED). */
public interface CollectableFlow {
    Object collectSuspend(FlowCollector collector, ContinuationImpl continuation);
}
