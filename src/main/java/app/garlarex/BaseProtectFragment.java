/*
 * Supplies the shared frame for a password-protection screen. onCreateView inflates the subclass
 * layout and sizes the two-button row through updateColumnLayout. It then wires the start and end
 * buttons to abstract click hooks via listener objects, installs the toolbar as the action bar
 * with the subclass title, and links the blur pattern's keyboard height to a bottom margin.
 * onCreate must cache the activity before onCreateView runs, because the gutter step in
 * updateColumnLayout needs it. Subclasses provide the layout, title, extra views, button setup and
 * click behaviour.
 */
package app.garlarex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ScreenHelper;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.privatespace.R;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;

import java.math.BigDecimal;

import helper.PasswordAccessibilityDelegate;

public abstract class BaseProtectFragment extends Fragment {
    public static final BigDecimal ZERO = new BigDecimal("0.0");
    /**
     * Densities below this are treated as zero, so layout is skipped rather than computed with a
     * meaningless scale.
     */
    private static final float EPSILON = 1e-6f;
    /**
     * Set in onCreate and null until then; updateColumnLayout skips gutter sizing and subclasses
     * pass it to adapters.
     */
    public Activity activity = null;
    /**
     * Installed on the answer field by subclasses only while a screen reader is on.
     */
    public PasswordAccessibilityDelegate dataHolder = new PasswordAccessibilityDelegate();
    /**
     * Kept as a field so subclasses can enable or disable it from their own listeners.
     */
    public HwButton endButton;
    public HwColumnLinearLayout _HwColumnLinearLayout;
    public View middleView;

    /**
     * Configures the button row's column layout from the current window size and density, then
     * sets the spacer between the buttons to the column gutter width.
     */
    public final void updateColumnLayout() {
        // Each value falls back to 0 when the fragment is detached, which makes the guard below
        // return early.
        int windowWidth = (getActivity() == null) ? 0 : getActivity().getWindow().getAttributes().width;
        int windowHeight = (getActivity() == null) ? 0 : getActivity().getResources().getDisplayMetrics().heightPixels;
        float fontDpi = (getActivity() == null) ? 0 : getActivity().getResources().getDisplayMetrics().density;
        BigDecimal fontDpiBigDecimal = new BigDecimal(fontDpi);

        // For example, a density of 2.75 passes, while a detached fragment (0) or zero width
        // returns without touching any view.
        if (windowWidth == 0 || windowHeight == 0 || fontDpiBigDecimal.subtract(ZERO).floatValue() < EPSILON) {
            return;
        }
        if (_HwColumnLinearLayout == null || middleView == null) {
            return;
        }
        // The type is set first because the HwColumnSystem built below takes its type from
        // getColumnType().
        _HwColumnLinearLayout.setColumnType(2);
        _HwColumnLinearLayout.configureColumn(windowWidth, windowHeight, fontDpi);
        if (activity != null) {
            HwColumnSystem columnSystem = new HwColumnSystem(activity, _HwColumnLinearLayout.getColumnType());
            columnSystem.updateConfigation(activity, windowWidth, windowHeight, fontDpi);
            int gutter = columnSystem.getGutter();
            ViewGroup.LayoutParams layoutParams = middleView.getLayoutParams();
            // The spacer's width becomes the gutter, so the gap between the two buttons follows
            // the column grid.
            layoutParams.width = gutter;
            middleView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sizes the row after rotation or window resize, using the new window metrics.
        updateColumnLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(getLayoutResId(), container, false);

        _HwColumnLinearLayout = rootView.findViewById(R.id.pwd_protect_protect_buttons_layout);
        middleView = rootView.findViewById(R.id.pwd_protect_middle);
        // The row and spacer fields must be assigned first, or updateColumnLayout returns without
        // doing anything.
        updateColumnLayout();

        HwButton startButton = rootView.findViewById(R.id.pwd_protect_protect_button_start);
        // The hook runs before setText, so any text it sets on the start button is replaced by the
        // cancel label.
        setupStartButton();
        startButton.setText(R.string.cancel);
        endButton = rootView.findViewById(R.id.pwd_protect_protect_button_end);
        setupEndButton();
        endButton.setText(R.string.common_finish);

        // The listeners only forward to the abstract click hooks, so behaviour lives in the
        // subclass.
        startButton.setOnClickListener(new StartButtonClickListener(this));
        endButton.setOnClickListener(new EndButtonClickListener(this));
        // Subclass views are set up after both buttons are found and wired, so endButton is
        // already non-null there.
        initViews(rootView);
        HwToolbar hwToolbar = rootView.findViewById(R.id.pwd_protect_hwtoolbar);
        getActivity().setActionBar(hwToolbar);
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitleResId());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The activity title is set as well as the action bar title.
        getActivity().setTitle(getTitleResId());
        HnBlurBasePattern blurPattern = rootView.findViewById(R.id.pwd_protect_blur_pattern);
        HwScrollView scrollView = rootView.findViewById(R.id.pwd_protect_scrollView);
        ScreenHelper.setupBlur(hwToolbar, blurPattern, scrollView);
        // 软键盘、虚拟键导航栏全面屏适配
        View view = rootView.findViewById(R.id.hn_blur_bottom_view);
        // When the keyboard or navigation inset changes, the bottom view's margin is set to the
        // reported keyboard height.
        blurPattern.setBottomInsetsHeightCallback(new KeyboardMarginAdjuster(view));

        return rootView;
    }

    /**
     * Receives the inflated root and must find its own views there.
     */
    public abstract void initViews(View rootView);

    public abstract void setupStartButton();

    public abstract void setupEndButton();

    /**
     * The layout must contain every id that onCreateView looks up, or those lookups return null.
     */
    public abstract int getLayoutResId();

    public abstract int getTitleResId();

    /**
     * Called by StartButtonClickListener when the start (cancel) button is tapped.
     */
    public abstract void onStartButtonClick();

    public abstract void onEndButtonClick();
}
