/*
 * One UnaryFunction whose behaviour is picked by the kind byte, with payload cast to a different
 * type for each kind. Kind 0 turns an element into text and prints "(this Collection)" when the
 * element is the payload collection itself. Kind 1 maps a Throwable through another function and
 * keeps the result only when its message matches. Kind 2 writes a string into an encoder context.
 * Kind 3 formats an int from a JSONArray as hex. Every other kind completes a CompletableDeferred
 * with null. apply rethrows anything thrown, checked or not, without wrapping it.
 */
package unnamed;

import java.util.Arrays;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Job;

import org.json.JSONArray;

public final class FunctionSwitch implements UnaryFunction {
	public final byte kind;
	public final Object payload;

	/**
	 * Builds kind 2, which writes value into the ObjectEncoderContext passed to apply.
	 */
	public FunctionSwitch(ConverterUtils converter, String value) {
		this.kind = 2;
		this.payload = value;
	}

	public FunctionSwitch(Object payload, byte kind) {
		this.kind = kind;
		this.payload = payload;
	}

	/**
	 * Builds kind 4, which apply handles in its default branch.
	 */
	public FunctionSwitch(CompletableDeferred callback, final Job owner) {
		this.kind = 4;
		this.payload = callback;
	}

	@Override public Object apply(Object input) {
		try {
			switch (kind) {
				case 0: {
					// Uses reference equality, so a separate collection with the same elements is
					// printed normally.
					if (input == (AbstractCollection)this.payload) return "(this Collection)";
					return String.valueOf(input);
				}

				case 1: {
					final UnaryFunction mapper = (UnaryFunction)this.payload;
					final Throwable original = (Throwable)input;
					try {
						final Throwable mapped = (Throwable)mapper.apply(original);
						// Keeps mapped when its message equals the original's message, or equals
						// the original's toString().
						if (!Intrinsics.areEqual(original.getMessage(), mapped.getMessage())
								&& !Intrinsics.areEqual(mapped.getMessage(), original.toString())) {
							return null;
						}
						return mapped;
					} catch (Throwable e) {
						// A failing mapper yields no replacement
						return null;
					}
				}

				case 2: {
					final String value = (String)this.payload;
					final ObjectEncoderContext writer = (ObjectEncoderContext)input;
					writer.addValue(ConverterUtils.KEY, value);
					ConverterUtils.writeValue(writer, value);
					return null;
				}

				case 3: {
					// input must be an Integer index, and getInt throws JSONException when the
					// index is out of range or the value is not an int.
					final JSONArray values = (JSONArray)this.payload;
					// Two-digit uppercase hex of the int at index input, e.g. 10 gives "0A" and 255
					// gives "FF". Values above 255 give more digits.
					return String.format(Locale.ROOT, "%02X", Arrays.copyOf(new Object[] { values.getInt((Integer)input) }, 1));
				}

				// Handles kind 4 and also any kind above 3; the input throwable is cast but never
				// used.
				default: {
					final CompletableDeferred callback = (CompletableDeferred)this.payload;
					final Throwable original = (Throwable)input;
					callback.complete(null);
					return Unit.INSTANCE;
				}
			}
		} catch (Throwable thrown) {
			// Lets checked exceptions such as JSONException from kind 3 leave apply as they are.
			// The throw is there only for the compiler, since sneakyThrow never returns.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T)thrown;
	}

}
