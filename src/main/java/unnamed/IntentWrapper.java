package unnamed;

import android.content.Intent;

/**
 * Pairs the given intent with a new Task for each wrapper.
 */
public final class IntentWrapper {

    public final Intent intent;
    public final Task state = new Task();

    public IntentWrapper(Intent intent) {
        this.intent = intent;
    }
}
