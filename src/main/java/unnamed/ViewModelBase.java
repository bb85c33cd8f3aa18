package unnamed;

/** Base of the screen's view models, kept by a ViewModelStore across the owner's lifetime. */
public abstract class ViewModelBase {
}
