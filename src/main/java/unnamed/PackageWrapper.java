/*
 * Caches one wrapper in a static field; of is synchronized and replaces the wrapper whenever the
 * application context differs by identity.
 */
package unnamed;

import android.content.Context;

/**
 * Package manager access for the application context; one wrapper per application context.
 */
public final class PackageWrapper {
    private static PackageWrapper instance;

    public final Context context;

    public PackageWrapper(Context context) {
        this.context = context;
    }

    public static synchronized PackageWrapper of(Context context) {
        // Storing the application context keeps activity contexts out of the static field; a
        // context that has none is kept as is.
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            instance = new PackageWrapper(application);
        }
        return instance;
    }
}
