/*
 * Keeps the set of checked item positions for one adapter and serves as that list's click,
 * long-click, checkbox and scroll listener. A long click, or a tap on a checkable row when choice
 * mode is 1, flips that row's state through the adapter. The adapter then calls back into
 * setChecked. Each change refreshes the adapter, reports the new count to the callback and makes
 * an accessibility announcement. Scroll state changes turn the shared thumbnail loader's pause
 * flag on and off.
 */
package multichoice;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.appcompat.widget.ScreenHelper;

import app.privatespace.ActivityTracker;
import imageloader.view.ThumbnailLoader;

import com.hihonor.android.widget.ListView;
import com.hihonor.hidisk.strongbox.interfaces.MultiChoiceCallback;
import com.hihonor.privatespace.R;

import java.util.HashSet;

public final class GridConfig implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {
    /**
     * Ids are boxed as Long, so callers holding an int must widen it first. Adding an id that is
     * already present leaves the count unchanged.
     */
    public HashSet checkedIds = new HashSet<>(16);
    public AdapterView<? super SelectionManager> listView;
    public AdapterView.OnItemClickListener clickListener;
    public SelectionManager adapter;
    public boolean multiChoiceEnabled;
    /**
     * getView raises this while it sets a Checkable row's state, so onCheckedChanged ignores that
     * update.
     */
    public boolean ignoreChange;
    public MultiChoiceCallback callback;
    public boolean hasCheckbox;
    /**
     * -1 means unset, and attachListView then fills it from the styled attributes.
     */
    public int choiceMode = -1;

    public GridConfig(SelectionManager selectionManager) {
        this.adapter = selectionManager;
    }

    public final boolean isIdChecked(long id) {
        return this.checkedIds.contains(id);
    }

    /**
     * The count passed on is 0 when nothing is checked, and the call is skipped when no callback
     * is set.
     */
    public final void notifyCallback() {
        int size = this.checkedIds.size();
        MultiChoiceCallback multiChoiceCallback = this.callback;
        if (multiChoiceCallback != null) {
            multiChoiceCallback.onItemSelectedChange(size);
        }
    }

    /**
     * For example, setChecked(3, true) adds 3, rebinds the rows, reports the new size and
     * announces "checked". Removing an id that is absent still refreshes and announces.
     */
    public final void setChecked(long id, boolean checked) {
        if (checked) {
            this.checkedIds.add(id);
            this.adapter.notifyDataSetChanged();
            notifyCallback();
            // No announcement is made when the tracker has no application context yet.
            Context context = ActivityTracker.getInstance().application;
            if (context != null) {
                ScreenHelper.announce(context.getString(R.string.checked));
            }
            return;
        }
        this.checkedIds.remove(id);
        this.adapter.notifyDataSetChanged();
        notifyCallback();
        Context context = ActivityTracker.getInstance().application;
        if (context != null) {
            ScreenHelper.announce(context.getString(R.string.no_checked));
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.ignoreChange) {
            return;
        }
        Object tag = compoundButton.getTag();
        // getView tags each row checkbox with its int position, which is widened to long here.
        // Views with any other tag are ignored.
        if (tag instanceof Integer) {
            setChecked(((Integer)tag).intValue(), isChecked);
        }
    }
    
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In choice mode 1 a tap on a checkable row is never forwarded to clickListener. If
        // multi-choice is off, the tap does nothing.
        if (this.choiceMode == 1 && this.adapter.isItemCheckable(position)) {
            onItemLongClick(adapterView, view, position, id);
            return;
        }
        AdapterView.OnItemClickListener onItemClickListener = this.clickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(adapterView, view, position, id);
        }
    }
    
    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!this.multiChoiceEnabled) {
            return false;
        }
        if (!this.adapter.isItemCheckable(position)) {
            return false;
        }
        // Non-ListView adapters count as having no headers. With one header, position 4 toggles id
        // 3.
        if (!(adapterView instanceof ListView)) {
            adapterView = null;
        }
        int headerViewsCount = adapterView != null ? ((ListView) adapterView).getHeaderViewsCount() : 0;
        // Selection is keyed by item position without the list's header rows
        long itemId = position;
        if (headerViewsCount > 0) {
            itemId = position - ((ListView) adapterView).getHeaderViewsCount();
        }
        boolean isChecked = this.adapter.isChecked(itemId);
        // Going through the adapter reaches setChecked, so the refresh, callback and announcement
        // all happen.
        this.adapter.setItemChecked(itemId, !isChecked);
        return true;
    }
    
    /**
     * Left empty because only state changes matter here.
     */
    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Thumbnail loading is paused only while the list is flinging
        switch (scrollState) {
            // Idle also rebinds the visible rows.
            case SCROLL_STATE_IDLE:
                ThumbnailLoader.getInstance().paused = false;
                this.adapter.notifyDataSetChanged();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                ThumbnailLoader.getInstance().paused = false;
                return;
            case SCROLL_STATE_FLING:
                ThumbnailLoader.getInstance().paused = true;
                break;
            default:
                break;
        }
    }
}
