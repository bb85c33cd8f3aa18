/*
 * Outcome that keeps the Throwable behind a failure, beside its code.
 */
package unnamed;

public final class FailureResult extends Outcome {

	public final Throwable cause;

	public FailureResult(Throwable cause, int code) {
		super(code);
		this.cause = cause;
	}

}
