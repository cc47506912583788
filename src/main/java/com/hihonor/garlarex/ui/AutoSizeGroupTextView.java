package com.hihonor.garlarex.ui;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Row that places its first and third children side by side, or stacks them when the wider text
 * does not fit. Children other than these two are not measured here.
 */
public class AutoSizeGroupTextView extends LinearLayout {
    public float minTextSize;

    public int paddingMedium;

    public AutoSizeGroupTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Uses the raw pixel unit (0) for 9, then multiplies by 9 and rounds half up; the result
        // is truncated to a whole number before it is stored as a float.
        this.minTextSize = Float.valueOf(TypedValue.applyDimension(0, 9.0f, context.getResources().getDisplayMetrics()) * 9.0f + 0.5f).intValue();
        this.paddingMedium = getResources().getDimensionPixelSize(getResources().getIdentifier("padding_m", "dimen", "androidhnext"));
    }

    public static int measureTextWidth(HwTextView hwTextView, TextPaint textPaint) {
        // Width includes start and end padding, so it can be compared directly with the row's
        // content width.
        return Float.valueOf(textPaint.measureText(hwTextView.getText().toString()) + hwTextView.getPaddingStart() + hwTextView.getPaddingEnd()).intValue();
    }

    // Stacks the first and third child vertically when the wider text does not fit
    // into half of the row, and shrinks that text while it exceeds the full width.
    @Override
    public final void onMeasure(int i, int i2) {
        // With fewer than three children, or when the first or third child is not an HwTextView,
        // the method returns without calling super.onMeasure, so this view records no measured
        // size.
        if (getChildCount() < 3) {
            return;
        }
        View childAt = getChildAt(0);
        View childAt2 = getChildAt(2);
        if (!(childAt instanceof HwTextView)) {
            return;
        }
        if (!(childAt2 instanceof HwTextView)) {
            return;
        }
        HwTextView hwTextView = (HwTextView) childAt;
        HwTextView hwTextView2 = (HwTextView) childAt2;
        int size = (MeasureSpec.getSize(i) - getPaddingStart()) - getPaddingEnd();
        // Half of the content width after the medium padding gap. For example, 1000 px with a 32
        // px gap gives 484 px for each side.
        int i3 = (size - this.paddingMedium) / 2;
        TextPaint paint = hwTextView.getPaint();
        int measureTextWidth = measureTextWidth(hwTextView, paint);
        TextPaint paint2 = hwTextView2.getPaint();
        int measureTextWidth2 = measureTextWidth(hwTextView2, paint2);
        // From here on measureTextWidth2 holds the wider of the two widths; comparing it with
        // measureTextWidth shows whether the first text is the wider one.
        if (measureTextWidth > measureTextWidth2) {
            measureTextWidth2 = measureTextWidth;
        }
        if (measureTextWidth2 > i3) {
            setOrientation(1);
            // Text is only shrunk when the wider text cannot fit even on a full stacked line.
            if (measureTextWidth2 > size) {
                if (measureTextWidth == measureTextWidth2) {
                    float textSize = hwTextView.getTextSize();
                    do {
                        // The check runs before each step, so the final size can fall up to 3 px
                        // below minTextSize.
                        if (textSize < this.minTextSize) {
                            break;
                        }
                        textSize -= 3.0f;
                        // Only the paint is changed, not the view's text size, so the shrunken
                        // size lasts only as long as the paint keeps it.
                        paint.setTextSize(textSize);
                    } while (measureTextWidth(hwTextView, paint) > size);
                } else {
                    float textSize2 = hwTextView2.getTextSize();
                    do {
                        if (textSize2 < this.minTextSize) {
                            break;
                        }
                        textSize2 -= 3.0f;
                        paint2.setTextSize(textSize2);
                    } while (measureTextWidth(hwTextView2, paint2) > size);
                }
            }
        } else {
            setOrientation(0);
        }
        // The orientation has to be set before the layout pass so that it takes effect in this
        // measure.
        super.onMeasure(i, i2);
    }
}
