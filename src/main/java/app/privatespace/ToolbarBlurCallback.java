/*
 * Switches the toolbar's backgrounds as the blur pattern reports changes. When top blur is on, the
 * toolbar becomes transparent. When it is off, the toolbar takes the pattern's background. Both
 * bottom events set a transparent split background.
 */
package app.privatespace;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

public final class ToolbarBlurCallback implements HnBlurCallBack {
    public final HwToolbar toolbar;
    public final HnBlurBasePattern blurPattern;

    public ToolbarBlurCallback(HwToolbar toolbar, HnBlurBasePattern pattern) {
        this.toolbar = toolbar;
        this.blurPattern = pattern;
    }

    @Override
    public void bottomBlurDisabled() {
        toolbar.setSplitBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void bottomBlurEnabled() {
        toolbar.setSplitBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void topBlurDisabled() {
        // The pattern's background is read when the event fires, not in the constructor, so the
        // toolbar gets whatever background the pattern holds at that moment.
        toolbar.setBackground(this.blurPattern.getBackground());
    }

    @Override
    public void topBlurEnabled() {
        toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
    }
}
