/*
 * Only kind 8 has a branch; any other kind returns without doing anything.
 */
package unnamed;

import com.brariza.mobile.MainActivity;

/**
 * Repeating refresh picked by kind. Kind 8 is the server status loop of MainActivity: it refreshes
 * the nodes and services and runs again a minute later, until onStop or the loss of the identity
 * clears statusRefreshQueued.
 */
public final class RefreshRunnable implements Runnable {
    public final Object owner;
    public final byte kind;

    public RefreshRunnable(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8: {
                MainActivity activity = (MainActivity) owner;
                // Checked at each tick, so clearing the flag ends the loop without removing the
                // posted callback.
                if (!activity.statusRefreshQueued) {
                    return;
                }
                activity.refreshServerStatus(false);
                // Reposting this same instance keeps exactly one loop going per started chain.
                activity.mainHandler.postDelayed(this, 60000L);
                return;
            }
        }
    }
}
