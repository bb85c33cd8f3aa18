/*
 * Fields are public and read or written directly by the prompt code; the four LiveData fields
 * carry events to the fragment, and updateValue chooses between setValue and postValue by the
 * calling thread.
 */
package unnamed;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;

/**
 * The biometric prompt's state, kept across prompt fragments: the client's executor and callback,
 * the prompt text, the framework objects made once, and the events the framework callback posts
 * for the prompt fragment.
 */
public final class PromptViewModel extends ViewModelBase {
    public Executor clientExecutor;
    public AuthCallbackAdapter clientCallback;
    public MessagingHelper promptInfo;
    public boolean promptShowing;
    public boolean awaitingResult;
    public AuthListener negativeListener;
    public ProviderHolder cancellationHolder;
    public ApiClient callbackHolder;
    public MutableLiveData successEvent = new MutableLiveData();
    public MutableLiveData errorEvent = new MutableLiveData();
    public MutableLiveData failurePending = new MutableLiveData();
    public MutableLiveData cancelPending = new MutableLiveData();
    public int iconState;

    /** Sets the value on the main thread, or posts it there from another thread. */
    public static void updateValue(MutableLiveData liveData, Object value) {
        // setValue is allowed only on the main thread; postValue hands the value to it, and if
        // several posts arrive before delivery, observers see only the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
