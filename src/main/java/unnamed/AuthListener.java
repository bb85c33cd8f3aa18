/*
 * Turns a press of the prompt's negative button into an error value on the view model, so it
 * reaches the client like any other error.
 */
package unnamed;

import android.content.DialogInterface;

/** The prompt's negative button: reported like an error with code 13 (ERROR_NEGATIVE_BUTTON). */
public final class AuthListener implements DialogInterface.OnClickListener {
    public final PromptViewModel viewModel;

    public AuthListener(PromptViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // There is no message; the code alone identifies the button.
        PromptViewModel.updateValue(viewModel.errorEvent, new ErrorData(13, null));
    }
}
