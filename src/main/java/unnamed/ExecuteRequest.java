/*
 * Mutable request holding tasks, a parallel flag, a mode and a parent; derive builds a child
 * request whose parent is this request.
 */
package unnamed;

public final class ExecuteRequest {

    public Task[] tasks;
    public boolean parallel;
    public char mode;
    public Object parent;

    public ExecuteRequest derive() {
        ApiUtils.checkTrue("execute parameter required", parent != null);

        var derived = new ExecuteRequest();
        derived.parent = this;
        derived.tasks = tasks;
        // The child keeps parallel only when tasks is non-null.
        derived.parallel = parallel && tasks != null;
        derived.mode = mode;
        return derived;
    }
}
