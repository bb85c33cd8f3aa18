package unnamed;

import android.util.Log;

import com.brariza.mobile.R;

import java.util.concurrent.Executor;

/**
 * One observer serves three callbacks selected by callbackType: 0 handles errors, 1 handles
 * failures, and any other value handles cancel.
 */
public final class BiometricResultListener implements ValueObserver {

    public final byte callbackType;
    public final AuthFragment host;

    public BiometricResultListener(AuthFragment authFragment, byte b) {
        this.callbackType = b;
        this.host = authFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        byte b = this.callbackType;
        AuthFragment authFragment = this.host;
        switch (b) {
            case 0:
                ErrorData errorData = (ErrorData) obj;
                // A null error does nothing.
                if (errorData != null) {
                    int i = errorData.errorCode;
                    CharSequence message = errorData.errorMessage;
                    // Codes outside 1-5 and 7-15 become 8. For example, 6 or 16 is reported as 8,
                    // so handleError only sees the listed values.
                    if (i != 1 && i != 2 && i != 3 && i != 4 && i != 5 && i != 7 && i != 8 && i != 9 && i != 10 && i != 11 && i != 12 && i != 13 && i != 14 && i != 15) {
                        i = 8;
                    }
                    // State is reset before the error is reported.
                    authFragment.resetState();
                    if (message == null) {
                        // Without a message, the text is a string resource plus the code, e.g.
                        // "<text> 8".
                        message = authFragment.getStringResource(R.string.default_error_msg) + " " + i;
                    }
                    authFragment.handleError(i, message);
                    PromptViewModel promptViewModel = authFragment.viewModel;
                    if (promptViewModel.errorEvent == null) {
                        promptViewModel.errorEvent = new androidx.lifecycle.MutableLiveData();
                    }
                    // The error event is set back to null once it has been handled.
                    PromptViewModel.updateValue(promptViewModel.errorEvent, null);
                    return;
                }
                return;
            case 1:
                if (((Boolean) obj).booleanValue()) {
                    authFragment.resetState();
                    PromptViewModel promptViewModel2 = authFragment.viewModel;
                    // The client receives the failure only while it awaits a result. Otherwise it
                    // is just logged.
                    if (!promptViewModel2.awaitingResult) {
                        Log.w("BiometricFragment", "Failure not sent to client. Client is not awaiting a result.");
                    } else {
                        Executor executor = promptViewModel2.clientExecutor;
                        if (executor == null) {
                            // When no client executor is set, a DirectExecutor runs the callback.
                            executor = new DirectExecutor((byte) 1);
                        }
                        executor.execute(new AuthFragmentRunnable(authFragment, (byte) 1));
                    }
                    PromptViewModel promptViewModel3 = authFragment.viewModel;
                    if (promptViewModel3.failurePending == null) {
                        promptViewModel3.failurePending = new androidx.lifecycle.MutableLiveData();
                    }
                    // failurePending is reset to false after handling, as cancelPending is below.
                    PromptViewModel.updateValue(promptViewModel3.failurePending, Boolean.FALSE);
                    return;
                }
                return;
            default:
                if (((Boolean) obj).booleanValue()) {
                    // Cancels with reason 1 and closes the fragment before clearing the flag.
                    authFragment.cancelAuthentication(1);
                    authFragment.dismiss();
                    PromptViewModel promptViewModel4 = authFragment.viewModel;
                    if (promptViewModel4.cancelPending == null) {
                        promptViewModel4.cancelPending = new androidx.lifecycle.MutableLiveData();
                    }
                    PromptViewModel.updateValue(promptViewModel4.cancelPending, Boolean.FALSE);
                    return;
                }
                return;
        }
    }
}
