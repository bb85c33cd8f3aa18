/*
 * Declares a store whose current value is read as a flow and replaced through a suspendable
 * transform.
 */
package unnamed;

/**
 * A data store in compiled form: data is the flow of stored values, updateData applies transform
 * to the current value and stores the result.
 */
public interface DataStorage {
    Object updateData(BinaryCombiner transform, SuspendBlockBase continuation);

    FlowSource getData();
}
