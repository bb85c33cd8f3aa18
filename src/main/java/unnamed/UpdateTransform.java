/*
 * combine hands the current value and the continuation unchanged to the wrapped transform and
 * returns its result. completion and tag are only stored at construction.
 */
package unnamed;

/**
 * The transform handed to a DataStorage by MessagingHelper.updateData (tag 0): it applies the
 * caller's transform to the current value under the given continuation.
 */
public final class UpdateTransform implements BinaryCombiner {
    public final BinaryCombiner transform;
    public final Object completion;
    public final byte tag;

    public UpdateTransform(BinaryCombiner transform, Object completion, byte tag) {
        this.transform = transform;
        this.completion = completion;
        this.tag = tag;
    }

    @Override
    public Object combine(Object current, Object continuation) {
        return transform.combine(current, continuation);
    }
}
