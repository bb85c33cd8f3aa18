package unnamed;

/** The framework-transition implementation FragmentTransitions picks for android.transition.Transition objects. */
public class TransitionImpl {
}
