/*
 * A view model whose only state is a sparse array of loaders keyed by integer id.
 */
package unnamed;

/**
 * The view model keeping a screen's loaders by id across configuration changes.
 */
public final class LoaderModel extends ViewModelBase {
    /** KeystoreHelper's ViewModelFactory role makes a new LoaderModel. */
    public static final ViewModelFactory FACTORY = new KeystoreHelper((byte) 0);

    public final SparseArrayCompat loaders = new SparseArrayCompat();
}
