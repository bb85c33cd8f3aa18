package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Qualifies the executor for blocking work such as disk and network I/O. */
@Retention(RetentionPolicy.RUNTIME)
public @interface BlockingExecutor {
}
