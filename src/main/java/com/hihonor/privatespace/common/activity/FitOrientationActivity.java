package com.hihonor.privatespace.common.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

/**
 * Base of the screens that stay upright on phones and draw behind the system bars.
 */
public class FitOrientationActivity extends FitImmersiveActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones (under 600 dp on the short side) keep portrait; tablets turn freely.
        if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * A null pattern is left alone, as applyImmersivePadding returns on a null view.
     */
    public void applyBlurInsets(HnBlurBasePattern pattern) {
        applyImmersivePadding(pattern);
    }
}
