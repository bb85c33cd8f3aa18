/*
 * Provides the empty saved state; only code in this package can construct it.
 */
package unnamed;

/** The shared empty saved state (ParentSavedState.EMPTY). */
public final class EmptyParentState extends ParentSavedState {
    EmptyParentState() {
    }
}
