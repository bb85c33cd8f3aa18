/*
 * Base for view models that need the Application, kept in a public final field.
 */
package unnamed;

import android.app.Application;

/** A view model made with the Application (see ProviderHolder.create). */
public abstract class AppViewModel extends ViewModelBase {
    public final Application application;

    public AppViewModel(Application application) {
        this.application = application;
    }
}
