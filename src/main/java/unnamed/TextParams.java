/*
 * Snapshot of PrecomputedText.Params that defines equality by value. equals compares break
 * strategy, hyphenation frequency, text direction and chosen paint attributes instead of paint
 * identity. hashCode is built from those same attributes except the font feature settings.
 * toString lists most of them and adds the font variation settings.
 */
package unnamed;

import android.graphics.Paint;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextParams {
	public final TextPaint textPaint;
	public final TextDirectionHeuristic textDirection;
	public final int breakStrategy;
	public final int hyphenationFrequency;

	public TextParams(PrecomputedText.Params params) {
		this.textPaint = params.getTextPaint();
		this.textDirection = params.getTextDirection();
		this.breakStrategy = params.getBreakStrategy();
		this.hyphenationFrequency = params.getHyphenationFrequency();
	}

	@Override public final boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof TextParams)) return false;
		final TextParams other = (TextParams)o;
		final Paint otherPaint = other.textPaint;
		final Paint ownPaint = this.textPaint;
		// Floats are compared with ==, so NaN never matches. TextUtils.equals and the explicit
		// null check treat two null feature settings or two null typefaces as equal. Text
		// direction is compared by reference.
		return breakStrategy == other.breakStrategy
			&& hyphenationFrequency == other.hyphenationFrequency
			&& ownPaint.getTextSize() == otherPaint.getTextSize()
			&& ownPaint.getTextScaleX() == otherPaint.getTextScaleX()
			&& ownPaint.getTextSkewX() == otherPaint.getTextSkewX()
			&& ownPaint.getLetterSpacing() == otherPaint.getLetterSpacing()
			&& TextUtils.equals(ownPaint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings())
			&& ownPaint.getFlags() == otherPaint.getFlags()
			&& ownPaint.isElegantTextHeight() == otherPaint.isElegantTextHeight()
			&& ownPaint.getTextLocales().equals(otherPaint.getTextLocales())
			&& (ownPaint.getTypeface() == null ? otherPaint.getTypeface() == null
				: ownPaint.getTypeface().equals(otherPaint.getTypeface()))
			&& textDirection == other.textDirection;
	}

	@Override public final int hashCode() {
		// Leaves out the font feature settings, so params that differ only there share a hash,
		// which equals still tells apart.
		return Objects.hash(new Object[] { textPaint.getTextSize(), textPaint.getTextScaleX(),
				textPaint.getTextSkewX(), textPaint.getLetterSpacing(),
				textPaint.getFlags(), textPaint.getTextLocales(),
				textPaint.getTypeface(), textPaint.isElegantTextHeight(),
				textDirection, breakStrategy, hyphenationFrequency });
	}

	@Override public final String toString() {
		// Prints the font variation settings, which equals does not compare, and leaves out the
		// flags and the font feature settings, which it does compare.
		return "{" + ("textSize=" + textPaint.getTextSize()) + ", textScaleX=" +
			textPaint.getTextScaleX() + ", textSkewX=" + textPaint.getTextSkewX() +
			", letterSpacing=" + textPaint.getLetterSpacing() +
			", elegantTextHeight=" + textPaint.isElegantTextHeight() +
			", textLocale=" + textPaint.getTextLocales() + ", typeface=" +
			textPaint.getTypeface() + ", variationSettings=" +
			textPaint.getFontVariationSettings() + ", textDir=" +
			textDirection + ", breakStrategy=" + breakStrategy +
			", hyphenationFrequency=" + hyphenationFrequency + "}";
	}
}
