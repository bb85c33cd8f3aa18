/*
 * The base of a queued client call: it runs against a session and reports either an exception or a
 * failure Status.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * A call queued for a connected client session; type tells the kinds of call apart.
 */
public abstract class TaskBase {
    public final int type;

    public TaskBase(int type) {
        this.type = type;
    }

    /**
     * Declares DeadObjectException so that the caller can handle a lost connection.
     */
    public abstract void execute(ClientSession session) throws DeadObjectException;

    public abstract void onException(Exception e);

    public abstract void onFailure(Status status);

    /**
     * Status 19 (remote exception) naming the exception.
     */
    public static Status statusFrom(RemoteException e) {
        // Builds a status with code 19 whose message is the exception's simple class name and
        // text, for example "DeadObjectException: null" when there is no message.
        return new Status(19, e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
    }
}
