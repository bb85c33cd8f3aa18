/*
 * Delivers biometric prompt results to the client through a fragment. onCreate fetches the
 * activity-scoped PromptViewModel and registers itself on the host, and prepareToShow subscribes
 * to the model's success, error, failure and cancel values. Each result goes to the client
 * callback through an AuthFragmentRunnable on the client's executor, and the model's
 * awaitingResult flag lets only the first result through; later ones are logged. After a success
 * or an error the fragment marks the prompt closed and removes itself.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.concurrent.Executor;

/**
 * The headless fragment behind the biometric prompt: it watches the activity's PromptViewModel and
 * hands each result to the client on the client's executor, then removes itself.
 */
public final class AuthFragment extends Fragment implements ValueObserver {
    /**
     * Activity-scoped, so it outlives this fragment; it holds the client executor, the callback,
     * the cancellation holder and the prompt flags.
     */
    public PromptViewModel viewModel;
    /**
     * Cleared on destroy and in resetState, so nothing queued on it runs after those calls.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first prepareToShow so the observers are never registered twice.
     */
    public boolean observing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewModel = (PromptViewModel) new ViewModelProvider((ComponentActivity) hostActivity()).get(PromptViewModel.class);
        mHost.authFragment = this;
    }

    @Override
    public void onDestroy() {
        // The host's link is cleared only while it still points at this fragment, so a fragment
        // registered later keeps its own link.
        if (mHost != null && mHost.authFragment == this) {
            mHost.authFragment = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public Activity hostActivity() {
        return mHost == null ? null : mHost.hostActivity;
    }

    public Context hostContext() {
        // The host activity doubles as the fragment's context; null when there is no host.
        return mHost == null ? null : mHost.hostActivity;
    }

    public Context requireHostContext() {
        Context context = hostContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public String getStringResource(int id) {
        return requireHostContext().getString(id);
    }

    /** Starts watching the view model's events, once per fragment, before a prompt is shown. */
    public void prepareToShow() {
        if (observing) {
            return;
        }
        observing = true;
        // The fragment handles success itself; each of the other events gets its own listener,
        // told apart by the kind byte.
        viewModel.successEvent.observe(mLifecycleRegistry, this);
        viewModel.errorEvent.observe(mLifecycleRegistry, new BiometricResultListener(this, (byte) 0));
        viewModel.failurePending.observe(mLifecycleRegistry, new BiometricResultListener(this, (byte) 1));
        viewModel.cancelPending.observe(mLifecycleRegistry, new BiometricResultListener(this, (byte) 2));
    }

    /** Drops work still queued on this fragment's handler. */
    public void resetState() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The success event: the result goes to the client, then the fragment is dismissed. */
    @Override
    public void onChanged(Object result) {
        // Null is what this method writes back once it is done, so seeing that reset delivers
        // nothing.
        if (result == null) {
            return;
        }
        // Clearing awaitingResult before dispatch makes the first result win: a later success or
        // error finds it false and is only logged.
        if (!viewModel.awaitingResult) {
            Log.w("BiometricFragment", "Success not sent to client. Client is not awaiting a result.");
        } else {
            viewModel.awaitingResult = false;
            clientExecutor().execute(new AuthFragmentRunnable(this, (byte) 2, result, 0));
        }
        // The fragment is dismissed whether or not the client got the result.
        dismiss();
        // Clears the consumed success so the value no longer holds an old result.
        PromptViewModel.updateValue(viewModel.successEvent, null);
    }

    public void handleError(int errorCode, CharSequence errorMessage) {
        sendErrorAndDismiss(errorCode, errorMessage);
    }

    public void sendErrorAndDismiss(int errorCode, CharSequence errorMessage) {
        if (!viewModel.awaitingResult) {
            Log.w("BiometricFragment", "Error not sent to client. Client is not awaiting a result.");
        } else {
            viewModel.awaitingResult = false;
            // The error code travels in the runnable's int field and the message as its value,
            // matching kind 0 in AuthFragmentRunnable.
            clientExecutor().execute(new AuthFragmentRunnable(this, (byte) 0, errorMessage, errorCode));
        }
        dismiss();
    }

    /** Cancels the running prompt; the next prompt makes a new signal. */
    public void cancelAuthentication(int reason) {
        // Taking the signal out of the holder before cancelling makes a second call do nothing.
        ProviderHolder holder = viewModel.cancellationHolder;
        if (holder != null && holder.value != null) {
            CancellationSignal signal = (CancellationSignal) holder.value;
            holder.value = null;
            signal.cancel();
        }
    }

    /** Marks the prompt closed and removes this fragment from its manager. */
    public void dismiss() {
        viewModel.promptShowing = false;
        // promptShowing is cleared even when the fragment is not added or has no manager and so is
        // not removed.
        if (mAdded && parentManager != null) {
            new FragmentTransaction(parentManager).remove(this).commitInternal(true);
        }
    }

    private Executor clientExecutor() {
        // Without a client executor, a new DirectExecutor is made on each call.
        return viewModel.clientExecutor != null ? viewModel.clientExecutor : new DirectExecutor((byte) 1);
    }
}
