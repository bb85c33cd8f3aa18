/*
 * Draws a time series of MetricPoint entries and lets the user pick one by touch. onDraw derives a
 * plot rectangle from density-scaled insets, draws five grid lines, picks a vertical range, traces
 * a path through non-null averages, then draws a marker and tooltip if selectedIndex names an
 * entry that has an average. onTouchEvent turns a press or drag position into selectedIndex and
 * calls invalidate, so the next onDraw shows it. Callers configure the chart through the public
 * fields values, unitSuffix and fixedRange. The first and last entries fix the ends of the time
 * axis, so the list is read as ordered by time.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.brariza.mobile.MainActivity;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;

/**
 * Plots one point per MetricPoint by time. Entries without an average leave gaps in the line,
 * and a tap selects one entry for a tooltip.
 */
public final class MetricChartView extends View {
    public final Paint gridPaint;
    public final Paint linePaint;
    public final Paint pointPaint;
    public final Paint labelPaint;
    public final Paint tooltipBackgroundPaint;
    public final Paint tooltipTextPaint;
    public final Path path;
    /**
     * Display density; every pixel size here is a dp constant multiplied by it.
     */
    public final float density;
    /**
     * MetricPoint entries; starts empty, and both onDraw and onTouchEvent index into it.
     */
    public List values;
    /**
     * Appended to axis labels and tooltip values; defaults to "%".
     */
    public String unitSuffix;
    /**
     * True pins the vertical range to 0..100; false derives it from the data in onDraw.
     */
    public boolean fixedRange;
    /**
     * Set by touch; null means no tooltip, and an index outside values is ignored when drawing.
     */
    public Integer selectedIndex;

    public MetricChartView(MainActivity activity) {
        super(activity, null);
        this.density = getResources().getDisplayMetrics().density;
        this.gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.gridPaint.setColor(-2300433);
        this.gridPaint.setStrokeWidth(this.density);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setColor(-15376657);
        this.linePaint.setStrokeWidth(2.5f * this.density);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pointPaint.setColor(-15376657);
        this.pointPaint.setStyle(Paint.Style.FILL);
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setColor(-11376771);
        this.labelPaint.setTextSize(11.0f * this.density);
        this.tooltipBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.tooltipBackgroundPaint.setColor(-301261005);
        this.tooltipBackgroundPaint.setStyle(Paint.Style.FILL);
        this.tooltipTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.tooltipTextPaint.setColor(Color.WHITE);
        this.tooltipTextPaint.setTextSize(11.0f * this.density);
        this.path = new Path();
        this.values = Collections.emptyList();
        this.unitSuffix = "%";
        this.fixedRange = true;
    }

    /**
     * One decimal plus the suffix in the default locale, e.g. 42.26 with "%" gives "42.3%"; null
     * gives an em dash.
     */
    public final String formatValue(Double value) {
        if (value != null) {
            Object[] formatArgs = new Object[2];
            formatArgs[0] = Double.valueOf(value.doubleValue());
            formatArgs[1] = this.unitSuffix;
            return String.format(Locale.getDefault(), "%.1f%s", Arrays.copyOf(formatArgs, formatArgs.length));
        }
        return "\u2014";
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Plot insets are 42dp left for axis labels, 14dp top, 10dp right and 28dp bottom; at
        // density 2 in a 400x440 view the plot spans x 84..380 and y 28..384.
        float density = this.density;
        float left = 42.0f * density;
        float top = 14.0f * density;
        float right = getWidth() - (10.0f * density);
        float bottomInset = 28.0f * density;
        float bottom = getHeight() - bottomInset;
        // A view too small for the plot draws nothing at all, not even the grid.
        if ((right <= left) || (bottom <= top)) {
            return;
        }
        // Rows 0 through 4 give five evenly spaced lines, including both the top and bottom edges.
        int row = 0;
        do {
            float offset = ((bottom - top) * row) / 4.0f;
            canvas.drawLine(left, offset + top, right, top + offset, this.gridPaint);
            row++;
        } while (row <= 4);
        Iterable iterable = this.values;
        // Only non-null averages decide the range; if there are none, a placeholder label is drawn
        // and no axis labels or line follow.
        ArrayList averages = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Double average = ((MetricPoint) it.next()).average;
            if (average != null) {
                averages.add(average);
            }
        }
        if (averages.isEmpty()) {
            canvas.drawText("データなし", (12.0f * density) + left, (top + bottom) / 2.0f, this.labelPaint);
            return;
        }
        ValuePair range;
        if (this.fixedRange) {
            range = new ValuePair(Double.valueOf(0.0d), Double.valueOf(100.0d));
        } else {
            Iterator minIterator = averages.iterator();
            Double smallest = !minIterator.hasNext() ? null : Double.valueOf(((Number) minIterator.next()).doubleValue());
            while (minIterator.hasNext()) {
                smallest = Double.valueOf(Math.min(smallest.doubleValue(), ((Number) minIterator.next()).doubleValue()));
            }
            double minValue = smallest != null ? smallest.doubleValue() : 0.0d;
            Iterator maxIterator = averages.iterator();
            Double largest = !maxIterator.hasNext() ? null : Double.valueOf(((Number) maxIterator.next()).doubleValue());
            while (maxIterator.hasNext()) {
                largest = Double.valueOf(Math.max(largest.doubleValue(), ((Number) maxIterator.next()).doubleValue()));
            }
            double maxValue = largest != null ? largest.doubleValue() : 100.0d;
            // Pad the observed range and clamp it to sensible bounds
            double padding = Math.max(5.0d, (maxValue - minValue) * 0.15d);
            // Example: averages 20 and 60 give padding max(5, 6) = 6, so the range is 14..66;
            // equal averages of 50 get the 5 minimum and 45..55.
            double lower = Math.max(-40.0d, minValue - padding);
            double upper = Math.min(200.0d, padding + maxValue);
            // Needed when the clamps cross, e.g. all averages 300 give lower 295 and upper 200, so
            // upper becomes 305.
            if (!(upper > lower)) {
                upper = 10.0d + lower;
            }
            range = new ValuePair(Double.valueOf(lower), Double.valueOf(upper));
        }
        double rangeMin = ((Number) range.first).doubleValue();
        double rangeMax = ((Number) range.second).doubleValue();
        Object[] maxLabelArgs = new Object[2];
        maxLabelArgs[0] = Double.valueOf(rangeMax);
        maxLabelArgs[1] = this.unitSuffix;
        // The range ends are labelled as whole numbers, the maximum beside the top grid line and
        // the minimum at the bottom one.
        canvas.drawText(String.format(Locale.getDefault(), "%.0f%s", Arrays.copyOf(maxLabelArgs, maxLabelArgs.length)), density * 2.0f, top + (density * 4.0f), this.labelPaint);
        Object[] minLabelArgs = new Object[2];
        minLabelArgs[0] = Double.valueOf(rangeMin);
        minLabelArgs[1] = this.unitSuffix;
        canvas.drawText(String.format(Locale.getDefault(), "%.0f%s", Arrays.copyOf(minLabelArgs, minLabelArgs.length)), density * 2.0f, bottom, this.labelPaint);
        if (this.values.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        long firstMillis = ((MetricPoint) this.values.get(0)).time.toEpochMilli();
        long lastMillis = ((MetricPoint) CollectionsKt.last(this.values)).time.toEpochMilli();
        // Keeps the time span at least 1 ms, so a single entry or identical times never divide by
        // zero and put every point at the left edge.
        long endMillis = Math.max(1 + firstMillis, lastMillis);
        this.path.reset();
        Iterator pointIterator = this.values.iterator();
        // A missing average breaks the line into separate segments
        boolean connected = false;
        while (pointIterator.hasNext()) {
            MetricPoint point = (MetricPoint) pointIterator.next();
            Double average = point.average;
            if (average == null) {
                connected = false;
            } else {
                // Linear in time across the plot width; y is flipped because canvas y grows
                // downward, so an average of 50 in a 0..100 range lands halfway up.
                float x = (right - left) * (point.time.toEpochMilli() - firstMillis) / (endMillis - firstMillis) + left;
                float y = bottom - ((float) ((average - rangeMin) / (rangeMax - rangeMin))) * (bottom - top);
                if (connected) {
                    this.path.lineTo(x, y);
                } else {
                    this.path.moveTo(x, y);
                }
                connected = true;
            }
        }
        canvas.drawPath(this.path, this.linePaint);
        Integer selected = this.selectedIndex;
        if (selected == null) {
            return;
        }
        int intValue = selected.intValue();
        List list = this.values;
        // An index past either end of the list draws no marker or tooltip.
        MetricPoint selectedPoint = (MetricPoint) (intValue >= 0 && intValue < list.size() ? list.get(intValue) : null);
        if (selectedPoint == null) {
            return;
        }
        Instant time = selectedPoint.time;
        Double selectedAverage = selectedPoint.average;
        if (selectedAverage == null) {
            return;
        }
        double averageValue = selectedAverage;
        // Uses the same mapping as the path so the marker sits on the line.
        float pointX = (right - left) * (time.toEpochMilli() - firstMillis) / (endMillis - firstMillis) + left;
        canvas.drawCircle(pointX,
                bottom - (bottom - top) * (float) ((averageValue - rangeMin) / (rangeMax - rangeMin)),
                4.0f * density, this.pointPaint);
        // Tooltip text is the entry's time in the default time zone followed by its min, average
        // and max, each through formatValue.
        String format = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(new Date(time.toEpochMilli()));
        String minText = formatValue(selectedPoint.min);
        String averageText = formatValue(selectedAverage);
        String maxText = formatValue(selectedPoint.max);
        String label = ValueUtils.appendTwo(new StringBuilder().append(format).append("  最小 ").append(minText)
                .append(" / 平均 ").append(averageText), " / 最大 ", maxText);
        float measureText = this.tooltipTextPaint.measureText(label);
        float textPadding = 8.0f * density;
        // Keep the tooltip inside the view horizontally
        float boxLeft = Math.min(Math.max(4.0f * density, pointX - measureText / 2.0f - textPadding),
                getWidth() - measureText - 20.0f * density);
        float cornerRadius = 6.0f * density;
        // The box covers the top 28dp of the plot and the text baseline sits 19dp below top.
        canvas.drawRoundRect(boxLeft, top, (16.0f * density) + (measureText + boxLeft), bottomInset + top, cornerRadius, cornerRadius, this.tooltipBackgroundPaint);
        canvas.drawText(label, textPadding + boxLeft, 19.0f * density + top, this.tooltipTextPaint);
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 220dp height and the suggested minimum width, both adjusted to the parent's
        // constraints by resolveSize.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize((int) (220.0f * this.density), heightMeasureSpec));
    }

    @Override // android.view.View
    public final boolean performClick() {
        super.performClick();
        return true;
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Lifting a finger fires the click; press and drag update the selection, and every other
        // action is left to the base View.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            super.performClick();
            return true;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_DOWN && motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(motionEvent);
        } else {
            // Returning false on a press with no data means the view reports the touch as not
            // handled.
            if (this.values.isEmpty()) {
                return false;
            }
            float left = 42.0f * this.density;
            float right = getWidth() - (this.density * 10.0f);
            // Fraction of the plot width under the finger; the divisor is at least 1 so a very
            // narrow view cannot divide by zero or a negative width.
            float fraction = (motionEvent.getX() - left) / Math.max(1.0f, right - left);
            float clamped = 1.0f;
            if (fraction < 0.0f) {
                clamped = 0.0f;
            } else if (!(fraction > 1.0f)) {
                clamped = fraction;
            }
            // Index is picked by even spacing, not by time, and truncated: with 10 entries a
            // fraction of 0.55 gives 4.95, so index 4.
            int index = (int) (clamped * (this.values.size() - 1));
            // Scans 0..size-1 for the index closest to the computed one, keeping the earlier on
            // ties; since index is already in that range the scan ends on index itself.
            Iterator it = new IntRange(0, this.values.size() - 1, 1).iterator();
            Object nearest;
            if (!it.hasNext()) {
                nearest = null;
            } else {
                nearest = it.next();
                if (it.hasNext()) {
                    int bestDistance = Math.abs(((Number) nearest).intValue() - index);
                    do {
                        Object candidate = it.next();
                        int distance = Math.abs(((Number) candidate).intValue() - index);
                        if (bestDistance > distance) {
                            nearest = candidate;
                            bestDistance = distance;
                        }
                    } while (it.hasNext());
                }
            }
            this.selectedIndex = (Integer) nearest;
            // Schedules onDraw so the new selection's marker and tooltip appear.
            invalidate();
            return true;
        }
    }
}
