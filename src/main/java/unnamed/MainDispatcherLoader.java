/*
 * Resolves the coroutine Main dispatcher once, in the static initializer, and publishes it in
 * dispatcher. It reads the fast-loader property and takes its factories either from the fast
 * service loader or from an empty array read through a sequence. It then inspects those factories.
 * Labeled blocks carry control instead of exceptions: break found leaves with a dispatcher ready,
 * and break failed jumps to wrapping the caught Throwable. On every path the stored result is a
 * MissingMainDispatcher, with or without a cause.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.FastServiceLoader;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * Loads the factory once during class initialization. A failure is kept inside a MissingMainDispatcher instead of
 * failing the class.
 */
public abstract class MainDispatcherLoader {
    public static final MainCoroutineDispatcher dispatcher;

    static {
        int availableProcessors = SystemPropsKt.getAVAILABLE_PROCESSORS();
        String fastServiceLoader = null;
        try {
            // If the property cannot be read it stays null, and the fast path is then chosen.
            fastServiceLoader = System.getProperty("kotlinx.coroutines.fast.service.loader");
        }
        catch (SecurityException ignored) {
        }

        MainCoroutineDispatcher loaded;
        // found exits with loaded already set. Falling out of failed leaves failure set, and both
        // paths meet at the assignment to dispatcher.
        found: {
            Throwable failure;
            failed: {
                Iterable factories;
                // The fast loader is used unless the property is present and does not parse as
                // true.
                if (fastServiceLoader != null ? Boolean.parseBoolean(fastServiceLoader) : true) {
                    try {
                        factories = FastServiceLoader.INSTANCE.loadMainDispatcherFactory$kotlinx_coroutines_core();
                    }
                    catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                }
                else {
                    Iterator iterator;
                    try {
                        // The slow path iterates a zero-length factory array, so its factory list
                        // is always empty.
                        iterator = Arrays.asList(new MainDispatcherFactory[0]).iterator();
                    }
                    catch (Throwable e) {
                        try {
                            // A failure while building the iterator is rewrapped as a
                            // ServiceConfigurationError with the same message and cause. It is
                            // caught at once so that it lands in failure.
                            throw new ServiceConfigurationError(e.getMessage(), e);
                        }
                        catch (Throwable wrapped) {
                            failure = wrapped;
                            break failed;
                        }
                    }

                    try {
                        // Copies the iterator into a list through a sequence, so the check below
                        // works on a plain Iterable for both paths.
                        factories = SequencesKt.toList(SequencesKt.asSequence(iterator));
                    }
                    catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                }

                try {
                    Iterator iterator = factories.iterator();
                    Object first;
                    // Having no factory is the only outcome that yields a MissingMainDispatcher without a failure.
                    if (!iterator.hasNext()) {
                        first = null;
                    }
                    else {
                        first = iterator.next();
                        // Finding more than one factory fails, just as a single one does below.
                        if (iterator.hasNext()) {
                            // When a second factory exists, a null first element ends in throw
                            // null, which raises a NullPointerException. Otherwise the code throws
                            // a ClassCastException. Either one is caught below and stored.
                            if (first == null) {
                                throw null;
                            }
                            throw new ClassCastException();
                        }
                    }

                    // No factory type is available, so any loaded factory fails the cast.
                    if (first != null) {
                        throw new ClassCastException();
                    }
                    // Reached only with an empty factory list. For example, the slow path, whose
                    // list is empty, always lands here.
                    loaded = new MissingMainDispatcher(null, null);
                    break found;
                }
                catch (Throwable e) {
                    failure = e;
                }
            }

            // Any failure from loading or checking is stored in a MissingMainDispatcher rather than thrown.
            loaded = new MissingMainDispatcher(failure, null);
        }
        dispatcher = loaded;
    }
}
