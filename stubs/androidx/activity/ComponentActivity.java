// Stand-in for androidx.activity.ComponentActivity: an Activity that keeps a ViewModelStore and routes Back through an OnBackPressedDispatcher.
package androidx.activity;

import android.app.Activity;

import unnamed.ViewModelStore;

public class ComponentActivity extends Activity {
    private ViewModelStore viewModelStore;
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(() -> super.onBackPressed());

    /** One store per activity, made on first use. */
    public ViewModelStore getViewModelStore() {
        // No attachment check here, unlike AndroidX, which throws IllegalStateException before the
        // activity has an Application.
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }
}
