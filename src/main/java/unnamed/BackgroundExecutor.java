package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Qualifies the executor for short background work. */
@Retention(RetentionPolicy.RUNTIME)
public @interface BackgroundExecutor {
}
