/*
 * Turns biometric prompt events into actions on an AuthFragment, and callbackType picks the event:
 * 0 for error data, 1 for a failure flag, anything else for a cancel flag. Each branch acts only
 * on non-null error data or a true flag. It then writes null or false back into the matching
 * PromptViewModel LiveData, so a repeat delivery of that reset value does nothing.
 */
package unnamed;

import android.util.Log;

import com.brariza.mobile.R;

import java.util.concurrent.Executor;

public final class BiometricResultListener implements ValueObserver {

    public final byte callbackType;
    public final AuthFragment host;

    public BiometricResultListener(AuthFragment authFragment, byte callbackType) {
        this.callbackType = callbackType;
        this.host = authFragment;
    }

    @Override
    public final void onChanged(Object value) {
        byte callbackType = this.callbackType;
        AuthFragment authFragment = this.host;
        switch (callbackType) {
            case 0:
                ErrorData errorData = (ErrorData) value;
                if (errorData != null) {
                    int errorCode = errorData.errorCode;
                    CharSequence message = errorData.errorMessage;
                    // Codes outside 1–5 and 7–15 are mapped to 8; for example 0, 6 or 16 all
                    // become 8.
                    if (errorCode != 1 && errorCode != 2 && errorCode != 3 && errorCode != 4 && errorCode != 5 && errorCode != 7 && errorCode != 8 && errorCode != 9 && errorCode != 10 && errorCode != 11 && errorCode != 12 && errorCode != 13 && errorCode != 14 && errorCode != 15) {
                        errorCode = 8;
                    }
                    authFragment.resetState();
                    if (message == null) {
                        // With no message, the default error text is followed by a space and the
                        // code, for example the default text plus " 8".
                        message = authFragment.getStringResource(R.string.default_error_msg) + " " + errorCode;
                    }
                    authFragment.handleError(errorCode, message);
                    PromptViewModel promptViewModel = authFragment.viewModel;
                    // The LiveData is created lazily, so it may not exist yet and is built here
                    // before being reset.
                    if (promptViewModel.errorEvent == null) {
                        promptViewModel.errorEvent = new androidx.lifecycle.MutableLiveData();
                    }
                    PromptViewModel.updateValue(promptViewModel.errorEvent, null);
                    return;
                }
                return;
            case 1:
                if (((Boolean) value).booleanValue()) {
                    authFragment.resetState();
                    PromptViewModel viewModel = authFragment.viewModel;
                    // The failure is forwarded only while the view model is awaiting a result, and
                    // it runs on the client's executor or on a DirectExecutor when none is set.
                    if (!viewModel.awaitingResult) {
                        Log.w("BiometricFragment", "Failure not sent to client. Client is not awaiting a result.");
                    } else {
                        Executor executor = viewModel.clientExecutor;
                        if (executor == null) {
                            executor = new DirectExecutor((byte) 1);
                        }
                        executor.execute(new AuthFragmentRunnable(authFragment, (byte) 1));
                    }
                    PromptViewModel promptViewModel = authFragment.viewModel;
                    if (promptViewModel.failurePending == null) {
                        promptViewModel.failurePending = new androidx.lifecycle.MutableLiveData();
                    }
                    PromptViewModel.updateValue(promptViewModel.failurePending, Boolean.FALSE);
                    return;
                }
                return;
            default:
                if (((Boolean) value).booleanValue()) {
                    // Cancels with argument 1 before dismissing the fragment.
                    authFragment.cancelAuthentication(1);
                    authFragment.dismiss();
                    PromptViewModel promptViewModel = authFragment.viewModel;
                    if (promptViewModel.cancelPending == null) {
                        promptViewModel.cancelPending = new androidx.lifecycle.MutableLiveData();
                    }
                    PromptViewModel.updateValue(promptViewModel.cancelPending, Boolean.FALSE);
                    return;
                }
                return;
        }
    }
}
