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
        // Uses the raw pixel unit for 9, then multiplies by 9 and rounds half up; the result is
        // truncated to a whole number before it is stored as a float.
        this.minTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 9.0f, context.getResources().getDisplayMetrics()) * 9.0f + 0.5f);
        this.paddingMedium = getResources().getDimensionPixelSize(getResources().getIdentifier("padding_m", "dimen", "androidhnext"));
    }

    public static int measureTextWidth(HwTextView hwTextView, TextPaint textPaint) {
        // Width includes start and end padding, so it can be compared directly with the row's
        // content width.
        return (int) (textPaint.measureText(hwTextView.getText().toString()) + hwTextView.getPaddingStart() + hwTextView.getPaddingEnd());
    }

    // Stacks the first and third child vertically when the wider text does not fit
    // into half of the row, and shrinks that text while it exceeds the full width.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With fewer than three children, or when the first or third child is not an HwTextView,
        // the method returns without calling super.onMeasure, so this view records no measured
        // size.
        if (getChildCount() < 3) {
            return;
        }
        View firstChild = getChildAt(0);
        View thirdChild = getChildAt(2);
        if (!(firstChild instanceof HwTextView)) {
            return;
        }
        if (!(thirdChild instanceof HwTextView)) {
            return;
        }
        HwTextView firstText = (HwTextView) firstChild;
        HwTextView thirdText = (HwTextView) thirdChild;
        int contentWidth = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingStart()) - getPaddingEnd();
        // Half of the content width after the medium padding gap. For example, 1000 px with a 32
        // px gap gives 484 px for each side.
        int halfWidth = (contentWidth - this.paddingMedium) / 2;
        TextPaint firstPaint = firstText.getPaint();
        int firstWidth = measureTextWidth(firstText, firstPaint);
        TextPaint thirdPaint = thirdText.getPaint();
        int widerWidth = measureTextWidth(thirdText, thirdPaint);
        // widerWidth now takes the wider of the two widths; comparing it with firstWidth shows
        // whether the first text is the wider one.
        if (firstWidth > widerWidth) {
            widerWidth = firstWidth;
        }
        if (widerWidth > halfWidth) {
            setOrientation(VERTICAL);
            // Text is only shrunk when the wider text cannot fit even on a full stacked line.
            if (widerWidth > contentWidth) {
                if (firstWidth == widerWidth) {
                    float firstTextSize = firstText.getTextSize();
                    do {
                        // The check runs before each step, so the final size can fall up to 3 px
                        // below minTextSize.
                        if (firstTextSize < this.minTextSize) {
                            break;
                        }
                        firstTextSize -= 3.0f;
                        // Only the paint is changed, not the view's text size, so the shrunken
                        // size lasts only as long as the paint keeps it.
                        firstPaint.setTextSize(firstTextSize);
                    } while (measureTextWidth(firstText, firstPaint) > contentWidth);
                } else {
                    float thirdTextSize = thirdText.getTextSize();
                    do {
                        if (thirdTextSize < this.minTextSize) {
                            break;
                        }
                        thirdTextSize -= 3.0f;
                        thirdPaint.setTextSize(thirdTextSize);
                    } while (measureTextWidth(thirdText, thirdPaint) > contentWidth);
                }
            }
        } else {
            setOrientation(HORIZONTAL);
        }
        // The orientation has to be set before the layout pass so that it takes effect in this
        // measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
