/*
 * A single-method factory that is handed the class of the view model wanted.
 */
package unnamed;

/** Makes a view model of the given class. */
public interface ViewModelFactory {
    ViewModelBase create(Class modelClass);
}
