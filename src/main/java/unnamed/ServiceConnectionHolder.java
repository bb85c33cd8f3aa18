package unnamed;

import android.content.ServiceConnection;

/**
 * A service connection that manages its own binding; the connection tracker binds it without
 * recording it.
 */
public abstract class ServiceConnectionHolder implements ServiceConnection {
}
