/*
 * A platform Toolbar with extra widget methods: its five setters keep nothing and change nothing,
 * the name getter reports this class, and the icon layout getter returns null.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    /**
     * Passes a null attribute set to the two-argument constructor.
     */
    public HwToolbar(Context context) {
        this(context, null);
    }

    public HwToolbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwToolbar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setViewBlurEnable(boolean isBlurring) {
    }

    public void setBubbleCount(int count) {
    }

    public void setInnerAlpha(float alpha) {
    }

    public void setImmersiveEffectEnable(boolean enable) {
    }

    public void setSplitBackgroundDrawable(Drawable drawable) {
    }

    public String getHonorWidgetName() {
        // Uses the class literal, so subclasses also report HwToolbar's name.
        return HwToolbar.class.getName();
    }

    public View getIconLayout() {
        return null;
    }
}
