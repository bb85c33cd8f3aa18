package unnamed;

/**
 * A two-argument callback. runBlocking takes one as the coroutine body.
 */
public interface BinaryCombiner extends Callback {
    Object combine(Object left, Object right);
}
