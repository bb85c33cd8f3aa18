/*
 * Logs under the tag ViewModelProvider and appends the class's toString, the word class followed
 * by its name, to the message.
 */
package unnamed;

import android.util.Log;

public abstract class ErrorReporter {
    /** Logs a failure to make an instance of the class. */
    public static void report(String message, Class type, Exception e) {
        Log.e("ViewModelProvider", message + type, e);
    }
}
