package com.hihonor.uikit.phone.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hnblurbasepattern.R;

/**
 * 用于辅助实现顶部模糊效果。
 *
 */
public class HnBlurTopPattern extends com.hihonor.uikit.hnblurbasepattern.widget.HnBlurTopPattern {

    /**
     * HnBlurTopPattern的上下文。
     * @param context Context
     */
    public HnBlurTopPattern(Context context) {
        super(context);
    }

    /**
     * 来自布局文件的参数。
     * @param context Context
     * @param attrs AttributeSet
     */
    public HnBlurTopPattern(Context context, AttributeSet attrs) {
        // Inflation from a layout has no style argument, so this passes the hnBlurBasePatternStyle
        // theme attribute as the default style; the three-argument constructor instead uses
        // whatever defStyleAttr the caller supplies.
        super(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    /**
     * 带样式的参数。
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public HnBlurTopPattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
