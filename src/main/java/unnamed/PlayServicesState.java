/*
 * A process-wide flag starting false; AtomicBoolean allows a lock-free test-and-set across
 * threads.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Set once the Play services availability state has been read.
 */
public final class PlayServicesState {
    public static final AtomicBoolean initialized = new AtomicBoolean();
}
