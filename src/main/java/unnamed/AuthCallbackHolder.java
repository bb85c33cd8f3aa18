/*
 * Relays framework callback results into PromptViewModel's observable values, where AuthFragment's
 * observers pick them up; each method only posts a value and delivers nothing itself.
 */
package unnamed;

/** Turns the framework callback's results into the view model's events. */
public final class AuthCallbackHolder {
    public final PromptViewModel viewModel;

    public AuthCallbackHolder(PromptViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void onSuccess(Object result) {
        PromptViewModel.updateValue(viewModel.successEvent, result);
    }

    public void onError(int errorCode, CharSequence errorMessage) {
        PromptViewModel.updateValue(viewModel.errorEvent, new ErrorData(errorCode, errorMessage));
    }

    public void onFailure() {
        // A failed attempt carries no data, so Boolean.TRUE just marks it as pending.
        PromptViewModel.updateValue(viewModel.failurePending, Boolean.TRUE);
    }
}
