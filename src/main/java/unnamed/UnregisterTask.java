/*
 * Runs against a ClientSession and reports the outcome into taskSource. Remote failures become a
 * StatusException through onFailure; a DeadObjectException is also rethrown to the caller. A
 * runtime exception is set on the task directly.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class UnregisterTask extends TaskBase {
    public final Task taskSource;

    public UnregisterTask(Task taskSource) {
        super(4);
        this.taskSource = taskSource;
    }

    @Override
    public final void execute(ClientSession session) throws DeadObjectException {
        try {
            // Lets the compiler accept the remote exception handlers below.
            if (false) {
                throw (DeadObjectException) null;
            }
            doExecute(session);
        } catch (DeadObjectException e) {
            onFailure(TaskBase.statusFrom(e));
            throw e;
        } catch (RemoteException e) {
            onFailure(TaskBase.statusFrom(e));
        } catch (RuntimeException e) {
            taskSource.setException(e);
        }
    }

    @Override
    public final void onException(Exception e) {
        taskSource.setException(e);
    }

    @Override
    public final void onFailure(Status status) {
        taskSource.setException(new StatusException(status));
    }

    public final void doExecute(ClientSession session) {
        // If removing the null key finds no entry, the task completes with FALSE; otherwise
        // ThrowHelper throws, and execute puts that exception on the task.
        if (session.registrations.remove(null) == null) {
            taskSource.setResult(Boolean.FALSE);
            return;
        }
        ThrowHelper.throwIllegalState("Unexpected state");
    }
}
