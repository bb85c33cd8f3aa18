/*
 * collect pushes every value into the given sink and may suspend between values.
 */
package unnamed;

/**
 * A cold flow in compiled form: collect runs its body into sink and may return
 * COROUTINE_SUSPENDED.
 */
public interface FlowSource {
    Object collect(FlowSink sink, ContinuationFrame continuation);
}
