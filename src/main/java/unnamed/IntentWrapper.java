package unnamed;

import android.content.Intent;

/**
 * Pairs the given intent with a new IntentState for each wrapper.
 */
public final class IntentWrapper {

    public final Intent intent;
    public final IntentState state = new IntentState();

    public IntentWrapper(Intent intent) {
        this.intent = intent;
    }
}
