package unnamed;

/**
 * The state of a data store before its first read (DataStore's UnInitialized).
 */
public final class DataUtil extends Outcome {
    public static final DataUtil UNINITIALIZED = new DataUtil();

    private DataUtil() {
        super(Integer.MAX_VALUE);
    }
}
