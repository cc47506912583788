/*
 * Abstract adapter base that owns a GridConfig and adds selection state to the rows its subclass
 * builds. The constructor restores checked ids from a saved Bundle. attachListView makes the
 * config the list's listener and resolves the choice mode. getView takes each row from getViewImpl
 * and syncs its Checkable state and checkbox with the selection. checkAll and uncheckAll work over
 * positions 0 to getCount() - 1.
 */
package multichoice;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import androidx.appcompat.widget.ScreenHelper;

import app.privatespace.ActivityTracker;

import com.hihonor.hidisk.strongbox.widget.IMultiChoiceAdapter;
import com.hihonor.privatespace.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

public abstract class SelectionManager extends BaseAdapter implements IMultiChoiceAdapter {
    
    /**
     * Created in the constructor and pointing back at this adapter, so both share one checked set.
     */
    public GridConfig selection;

    /**
     * If a subclass returns null, getView passes it on without any selection binding.
     */
    public abstract View getViewImpl(int position, View view, ViewGroup viewGroup);

    public SelectionManager(Bundle bundle) {
        this.selection = new GridConfig(this);
        if (bundle != null) {
            long[] savedIds;
            try {
                savedIds = bundle.getLongArray("mca__selection");
            } catch (ArrayIndexOutOfBoundsException e) {
                return;
            }
            this.selection.checkedIds.clear();
            if (savedIds != null) {
                for (long id : savedIds) {
                    this.selection.checkedIds.add(id);
                }
            }
        }
    }

    /**
     * Returns null until attachListView has set the list.
     */
    public final Context getContext() {
        View view = this.selection.listView;
        if (view != null) {
            return view.getContext();
        }
        return null;
    }

    public final void attachListView(AbsListView absListView) {
        GridConfig gridConfig = this.selection;
        // The list must be set before getContext runs below, or the styled choice mode is never
        // read.
        gridConfig.listView = absListView;
        absListView.setOnItemClickListener(gridConfig);
        absListView.setOnItemLongClickListener(gridConfig);
        absListView.setOnScrollListener(gridConfig);
        absListView.setAdapter(gridConfig.adapter);
        Context context = getContext();
        if (context != null) {
            // Reads index 0 of the styleable with a default of 1, the mode in which taps toggle
            // selection.
            TypedArray attributes = context.obtainStyledAttributes(null, R.styleable.MultiChoiceAdapter, R.attr.multiChoiceAdapterAttrStyle, R.style.MultiChoiceAdapter_DefaultSelectedItemStyle);
            // Only take the styled choice mode when none was set explicitly
            if (gridConfig.choiceMode == -1) {
                gridConfig.choiceMode = attributes.getInt(0, 1);
            }
            attributes.recycle();
        }
        // Reports the current count so the callback matches any restored selection.
        if (gridConfig.multiChoiceEnabled) {
            gridConfig.notifyCallback();
        }
    }

    /**
     * With 5 items and {1, 3} checked, the set becomes {0, 1, 2, 3, 4}. Ids at or past the count
     * are kept, and "checked" is announced even when nothing was added.
     */
    public final void checkAll() {
        GridConfig gridConfig = this.selection;
        int count = gridConfig.adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (!gridConfig.isIdChecked(i)) {
                gridConfig.checkedIds.add((long) i);
            }
        }
        gridConfig.adapter.notifyDataSetChanged();
        gridConfig.notifyCallback();
        ScreenHelper.announce(ActivityTracker.getInstance().application.getString(R.string.checked));
    }

    /**
     * Only ids below the current count are removed. Larger restored ids stay in the set.
     */
    public final void uncheckAll() {
        GridConfig gridConfig = this.selection;
        int count = gridConfig.adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (gridConfig.isIdChecked(i)) {
                gridConfig.checkedIds.remove((long) i);
            }
        }
        gridConfig.adapter.notifyDataSetChanged();
        gridConfig.notifyCallback();
        ScreenHelper.announce(ActivityTracker.getInstance().application.getString(R.string.no_checked));
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View newItemView = getViewImpl(position, view, viewGroup);
        if (newItemView == null) {
            return newItemView;
        }
        GridConfig gridConfig = this.selection;
        if (newItemView instanceof Checkable) {
            // The position is used as the id, matching how selections are keyed elsewhere.
            boolean isChecked = gridConfig.adapter.isChecked(position);
            gridConfig.ignoreChange = true;
            ((Checkable) newItemView).setChecked(isChecked);
            gridConfig.ignoreChange = false;
        }
        if (!(newItemView instanceof ViewGroup)) {
            // hasCheckbox is shared and overwritten on every row render, so it reflects the most
            // recently bound row.
            gridConfig.hasCheckbox = false;
        } else {
            gridConfig.hasCheckbox = ((ViewGroup) newItemView).findViewById(R.id.box_local_cb) != null;
        }
        if (gridConfig.hasCheckbox && (newItemView instanceof ViewGroup)) {
            HwCheckBox hwCheckBox = ((ViewGroup) newItemView).findViewById(R.id.box_local_cb);
            boolean isChecked = gridConfig.adapter.isChecked(position);
            // The tag lets onCheckedChanged map the box back to this row's position.
            hwCheckBox.setTag(position);
            hwCheckBox.setChecked(isChecked);
            // The box keeps its checked state while hidden, so it shows correctly when
            // multi-choice is turned on.
            if (gridConfig.multiChoiceEnabled) {
                hwCheckBox.setVisibility(View.VISIBLE);
            } else {
                hwCheckBox.setVisibility(View.GONE);
            }
        }
        return newItemView;
    }

    @Override
    public final boolean isChecked(long id) {
        return this.selection.isIdChecked(id);
    }

    @Override
    public abstract boolean isItemCheckable(int position);

    /**
     * Every toggle goes through GridConfig, which refreshes, reports the count and announces.
     */
    @Override
    public final void setItemChecked(long id, boolean checked) {
        this.selection.setChecked(id, checked);
    }
}
