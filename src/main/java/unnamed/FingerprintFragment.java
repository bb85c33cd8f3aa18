/*
 * Holds the fingerprint dialog's views, its two colors and its view model, with a main-thread
 * handler on which resetRunnable can be posted and cancelled. getHostContext returns the host's
 * activity, or null when no host is attached.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** The fingerprint dialog: its icon and help text, reset a while after each change. */
public final class FingerprintFragment extends Fragment {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public RefreshRunnable resetRunnable;
    public ImageView fingerprintIcon;
    public TextView helpText;
    public int errorColor;
    public int normalColor;
    public PromptViewModel viewModel;

    public Context getHostContext() {
        return mHost == null ? null : mHost.hostActivity;
    }
}
