/*
 * Holds the list state shared by the selector adapters: the FileItem list, the media type, a
 * column count and the singleton ThumbnailLoader, which is initialised on construction. Item ids
 * equal positions, so getSelectedItems can turn the checked ids kept in the selection state back
 * into list entries. Subclasses override getViewImpl to bind rows, while setItems and clearItems
 * notify the view of each change.
 */
package app.selector.adapter;

import android.os.Bundle;

import app.privatespace.Logger;
import app.imagecache.ExecutorHelper;
import model.FileItem;
import multichoice.GridConfig;
import multichoice.SelectionManager;
import imageloader.view.ThumbnailLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class SelectBaseAdapter extends SelectionManager {
    public List<FileItem> items;
    public int mediaType;
    public int columnCount;
    public ThumbnailLoader imageLoader;

    public SelectBaseAdapter(Bundle bundle) {
        super(bundle);
        this.imageLoader = ThumbnailLoader.getInstance();
        this.imageLoader.init();
    }

    /**
     * With no list set, nothing happens and no change is notified; clearing empties the caller's
     * list object itself rather than replacing it.
     */
    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // Because ids are positions, a checked id stays valid only while the list keeps its order
        // and length.
        return position;
    }

    /**
     * The result follows the hash set's iteration order, not list order. Each checked id must be a
     * valid index: with 5 items, a checked id of 5 makes items.get throw.
     */
    public final ArrayList getSelectedItems() {
        GridConfig gridConfig = this.selection;
        HashSet hashSet = new HashSet(gridConfig.checkedIds);
        ArrayList arrayList = new ArrayList(64);
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            arrayList.add(this.items.get(((Long) it.next()).intValue()));
        }
        return arrayList;
    }

    /**
     * Returns null for a missing list or for a position outside 0 to size minus 1, so callers must
     * handle null.
     */
    public final FileItem getItemAt(int position) {
        if (this.items == null || position < 0 || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public boolean isItemCheckable(int position) {
        if (this.items == null) {
            return false;
        }
        if (position >= this.items.size() || position < 0) {
            return false;
        }
        return this.items.get(position).checkable;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public final void setItems(List<FileItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void setColumnCount(int count) {
        this.columnCount = count;
    }

    /**
     * Only the shared executor is shut down and its static field set to null; the loader itself is
     * kept.
     */
    public final void stopLoading() {
        if (this.imageLoader != null) {
            Logger.logInfo("ImageLoader", "stopCalculatingThread: Stop all tasks.");
            ExecutorHelper.shutdownExecutor(ExecutorHelper.executor, ExecutorHelper.executorLock);
            ExecutorHelper.executor = null;
        }
    }
}
