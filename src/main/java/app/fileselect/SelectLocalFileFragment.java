/*
 * Shows a list of local files of one type, in which the user checks items to move or copy, and
 * lets folders be browsed level by level. Tapping a folder pushes it on folderStack and
 * reloadDirectory restarts loader 1, which onCreateLoader builds for the stack top and
 * onLoadFinished turns into adapter items and visible views. Check changes come back through
 * onItemSelectedChange, which rewrites the title and the move, copy, select-all and deselect-all
 * items; back pops the stack. onCreateView must run first, since the loader and menu callbacks use
 * the adapter it creates.
 */
package app.fileselect;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ScreenHelper;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.hidisk.strongbox.interfaces.MultiChoiceCallback;
import com.hihonor.privatespace.R;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.privatespace.ActivityTracker;
import app.privatespace.Logger;
import app.storage.FileScanner;
import app.imagecache.ExecutorHelper;
import app.folderinfo.FileListLoader;
import model.FileItem;
import multichoice.GridConfig;
import app.selector.adapter.SelectBaseAdapter;
import app.selector.adapter.SelectLocalFileListAdapter;
import app.selector.adapter.SelectLocalVideoListAdapter;
import imageloader.view.ThumbnailLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public final class SelectLocalFileFragment extends SelectFileBaseFragment implements MultiChoiceCallback, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks {
    public SelectBaseAdapter adapter;
    public MenuItem chooseAllItem;
    public MenuItem copyItem;
    public HwColumnLinearLayout columnLayout;
    public MenuItem deselectAllItem;
    /**
     * Folders entered so far, innermost on top; empty means the type's root listing is shown.
     * Pushed and popped together with scrollPositionStack, so both always have the same depth.
     */
    public Stack<FileItem> folderStack;
    /**
     * True when the current listing holds at least one checkable item; recomputed in
     * onLoadFinished and updateMenuState.
     */
    public boolean hasSelectableItems;
    public ActionBar actionBar;
    public HomeClickListener homeClickListener;
    public LinearLayout loadLayout;
    public ListView listView;
    public MenuItem moveItem;
    public HwTextView messageView;
    /**
     * First visible row of each parent listing, saved when a folder is entered and restored when
     * back returns to it.
     */
    public Stack<Integer> scrollPositionStack = new Stack<>();
    /**
     * Row that onLoadFinished scrolls to: 0 after entering a folder, the saved row after going
     * back.
     */
    public int scrollPosition;
    /**
     * Lazily built cache of unselectable positions as Long keys; reloadDirectory nulls it because
     * positions from an old listing mean nothing in a new one.
     */
    public HashSet nonSelectablePositions;
    public HwProgressBar progressBar;

    @Override
    public final void initViews() {
        homeClickListener = new HomeClickListener();
        folderStack = new Stack<>();
        scrollPosition = 0;
    }

    @Override
    public final boolean keyBackPressed() {
        Logger.logInfo("SelectLocalFileListFragment", "keyBackPressed");
        // For types 0, 1, 100 and 101, back never walks up folders: it returns false, so
        // HomeClickListener finishes the activity. For a video adapter it first pauses icon
        // loading and shuts down the shared thumbnail executor, then nulls it.
        if (fileType == 0 || fileType == 1 || fileType == 100 || fileType == 101) {
            if (adapter instanceof SelectLocalVideoListAdapter) {
                SelectLocalVideoListAdapter videoAdapter = (SelectLocalVideoListAdapter) adapter;
                Logger.logInfo("SelectLocalVideoListViewAdapter", "stopLoadImageThread: Stop load image thread.");
                videoAdapter.iconsPaused = true;
                ThumbnailLoader imageLoader = videoAdapter.imageLoader;
                Logger.logInfo("ImageLoader", "stopThumbnailThread: Stop the thread pool.");
                imageLoader.paused = true;
                ExecutorHelper.shutdownExecutor(ExecutorHelper.thumbnailExecutor, ExecutorHelper.thumbnailLock);
                ExecutorHelper.thumbnailExecutor = null;
            }
            return false;
        }
        // At the root there is nothing to pop, and false lets the caller leave the screen.
        if (folderStack.isEmpty()) {
            return false;
        }
        folderStack.pop();
        Integer previousPosition = scrollPositionStack.pop();
        scrollPosition = previousPosition.intValue();
        // Checks are cleared before reloading, because they refer to positions in the folder being
        // left.
        adapter.uncheckAll();
        reloadDirectory();
        return true;
    }

    @Override
    public final void initListeners() {
        actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The home listener set here is the one that turns the start icon into a back step
            // through folders.
            ActionBarEx.setStartIcon(actionBar, true, null, homeClickListener);
        }
    }

    @Override
    public final void loadFileList(String title, boolean hasSelection) {
        // With a selection, the title is the count string built by onItemSelectedChange. Without
        // one, the bar shows the fixed select_none text and the folder or type name goes only into
        // the window's content description.
        if (hasSelection) {
            ActionBarEx.setStartIcon(actionBar, true, null, homeClickListener);
            if (actionBar != null) {
                actionBar.setTitle(title);
                return;
            }
            return;
        }
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.select_none));
        }
        ActionBarEx.setStartIcon(actionBar, true, null, homeClickListener);
        getActivity().getWindow().getDecorView().setContentDescription(title);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logInfo("SelectLocalFileListFragment", "onActivityCreated");
        // Destroying before initLoader forces onCreateLoader to run again, so the loader always
        // starts from this fragment's current type and stack rather than reusing an earlier
        // instance with id 1.
        getLoaderManager().destroyLoader(1);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public final Loader<List<FileItem>> onCreateLoader(int id, Bundle args) {
        Logger.logInfo("SelectLocalFileListFragment", "onCreateLoader: GetFolderFile ,mClickItemStack.isEmpty()?"
                + folderStack.isEmpty() + ", Type = " + fileType);
        // The stack top picks the folder to list; with an empty stack the loader lists the type's
        // root.
        if (!folderStack.isEmpty()) {
            return new FileListLoader(getActivity(), fileType, folderStack.peek());
        }
        return new FileListLoader(getActivity(), fileType);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Clearing first keeps repeated calls from stacking a second copy of the inflated
            // items.
            menu.clear();
        }
        inflater.inflate(R.menu.box_file_menu, menu);
        if (menu != null) {
            moveItem = menu.findItem(R.id.move);
            moveItem.setContentDescription(getString(R.string.menu_move_button));
            copyItem = menu.findItem(R.id.copy);
            copyItem.setContentDescription(getString(R.string.menu_copy_button));
            chooseAllItem = menu.findItem(R.id.chooseall);
            chooseAllItem.setContentDescription(getString(R.string.menu_select_all_button));
            deselectAllItem = menu.findItem(R.id.deselect_all);
            deselectAllItem.setContentDescription(getString(R.string.deselect_all_button));
            // updateMenuState dereferences all four items, so it must come after they are looked
            // up.
            updateMenuState();
        }
        // getColumnCount holds the checked count stored by onItemSelectedChange, so move and copy
        // are enabled only while something is checked.
        if (adapter.getColumnCount() == 0) {
            moveItem.setEnabled(false);
            copyItem.setEnabled(false);
        } else {
            moveItem.setEnabled(true);
            copyItem.setEnabled(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null && chooseAllItem != null && deselectAllItem != null) {
            // isCancelled is set by onItemSelectedChange when every selectable item is checked; it
            // decides which of select-all and deselect-all survives a menu rebuild.
            if (isCancelled) {
                chooseAllItem.setVisible(false);
                deselectAllItem.setVisible(true);
            } else {
                deselectAllItem.setVisible(false);
                chooseAllItem.setVisible(true);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.logInfo("SelectLocalFileListFragment", "onCreateView");
        View rootView = inflater.inflate(R.layout.box_local_file_listview, container, false);
        listView = rootView.findViewById(R.id.list);
        setupToolbarBlur(listView);
        columnLayout = rootView.findViewById(R.id.local_column_layout);
        loadLayout = rootView.findViewById(R.id.load_layout);
        progressBar = rootView.findViewById(R.id.load_progressBar);
        messageView = rootView.findViewById(R.id.load_msg);
        // Types 1 and 101 get the video adapter, which loads thumbnails; every other type gets the
        // plain file adapter.
        if (fileType == 1 || fileType == 101) {
            adapter = new SelectLocalVideoListAdapter(savedInstanceState);
        } else {
            adapter = new SelectLocalFileListAdapter(savedInstanceState);
        }
        GridConfig gridConfig = adapter.selection;
        // The fragment receives both check changes (onItemSelectedChange) and plain taps
        // (onItemClick) through this selection config.
        gridConfig.choiceMode = 1;
        gridConfig.callback = this;
        gridConfig.clickListener = this;
        gridConfig.multiChoiceEnabled = true;
        adapter.attachListView(listView);
        adapter.mediaType = fileType;
        return rootView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FileItem item = adapter.getItemAt(position);
        if (item == null) {
            return;
        }
        // Only a directory item is pushed and reloaded here. The current first visible row is
        // saved so back can restore it, and the new listing starts at the top.
        if (item.isDirectory()) {
            folderStack.push(item);
            if (listView != null) {
                scrollPositionStack.push(listView.getFirstVisiblePosition());
            } else {
                scrollPositionStack.push(position);
            }
            scrollPosition = 0;
            reloadDirectory();
        }
    }

    @Override
    public final void onItemSelectedChange(int checkedCount) {
        // Menu items are null until onCreateOptionsMenu runs, so check changes arriving earlier
        // are ignored.
        if (moveItem == null) {
            return;
        }
        if (chooseAllItem == null || deselectAllItem == null) {
            return;
        }
        if (nonSelectablePositions == null) {
            nonSelectablePositions = collectNonSelectablePositions();
        }
        adapter.setColumnCount(checkedCount);
        // The positions that cannot be chosen are left out, so size is the number of
        // selectable items. For example, 10 items with 3 unselectable give size 7, and 7 checked
        // means everything is chosen, so deselect-all is offered. The size > 0 test keeps a list
        // with nothing selectable from counting as all selected at zero checks.
        final int size = adapter.getCount() - nonSelectablePositions.size();
        if (size > 0 && size == checkedCount) {
            isCancelled = true;
            chooseAllItem.setVisible(false);
            deselectAllItem.setVisible(true);
            deselectAllItem.setChecked(true);
        } else {
            isCancelled = false;
            deselectAllItem.setVisible(false);
            chooseAllItem.setVisible(true);
        }
        // With nothing checked, the title falls back to the current folder's name, or to the
        // type's title at the root, and move and copy are disabled.
        if (checkedCount == 0) {
            moveItem.setEnabled(false);
            copyItem.setEnabled(false);
            if (folderStack.isEmpty()) {
                loadFileList(FileScanner.titleForType(getActivity(), fileName, fileType), false);
                return;
            } else {
                loadFileList(folderStack.peek().displayName(), false);
                return;
            }
        }
        moveItem.setEnabled(true);
        copyItem.setEnabled(true);
        // The plural string receives checkedCount twice: once to pick the plural form, once as the
        // number shown.
        loadFileList(getResources().getQuantityString(R.plurals.selected_items_title, checkedCount, checkedCount), true);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        boolean found;
        List<FileItem> result = (List<FileItem>) data;
        if (result != null && !result.isEmpty()) {
            // The 12 dp top margin is converted to pixels for the current screen; at a density of
            // 3.0 it becomes 36 px.
            if (columnLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) columnLayout.getLayoutParams()).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, getActivity().getResources().getDisplayMetrics());
            }
            adapter.clearItems();
            adapter.setItems(result);
            Iterator<FileItem> it = result.iterator();
            // Stops at the first checkable item; if none is found, select-all is disabled and
            // hidden.
            while (true) {
                if (!it.hasNext()) {
                    found = false;
                    break;
                } else if (it.next().checkable) {
                    found = true;
                    break;
                }
            }
            hasSelectableItems = found;
            loadLayout.setVisibility(View.GONE);
            columnLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            if (hasSelectableItems) {
                setSelectAllVisible(true);
            } else {
                setSelectAllVisible(false);
            }
        } else {
            adapter.clearItems();
            Logger.logInfo("SelectLocalFileListFragment", "showEmptyView");
            // An empty listing hides the options menu and shows the no-files message with an icon
            // chosen by type: the music icon for 0 and 100, the video icon for 1 and 101, a folder
            // icon otherwise.
            setHasOptionsMenu(false);
            getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.magic_color_bg_cardview));
            listView.setVisibility(View.GONE);
            columnLayout.setVisibility(View.GONE);
            loadLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            if (fileType == 0 || fileType == 100) {
                drawable = this.getContext().getDrawable(R.drawable.ic_pm_empty_music);
                // setCompoundDrawables draws nothing unless bounds are set, so each drawable gets
                // its own intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else if (fileType == 1 || fileType == 101) {
                drawable = this.getContext().getDrawable(R.drawable.ic_pm_empty_video);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else {
                drawable = this.getContext().getDrawable(R.drawable.ic_blankpage_folder);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            messageView.setCompoundDrawables(null, drawable, null, null);
            messageView.setText(getResources().getString(R.string.text_nofiles));
        }
        // Runs for both outcomes, restoring the saved row after back or the top after entering a
        // folder.
        listView.setSelectionFromTop(scrollPosition, 0);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        adapter.setItems(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (adapter == null) {
            return false;
        }
        if (item.getItemId() == R.id.move) {
            // Move and copy both go through the confirmation dialog; 1 stands for move and 2 for
            // copy in that call.
            showConfirmDialog(1);
            return true;
        }
        if (item.getItemId() == R.id.copy) {
            showConfirmDialog(2);
            return true;
        }
        // Swaps the visible toggle to deselect-all before checking, so the menu shows the state
        // the user asked for.
        if (item.getItemId() == R.id.chooseall) {
            chooseAllItem.setVisible(false);
            deselectAllItem.setVisible(true);
            deselectAllItem.setChecked(true);
            if (nonSelectablePositions == null) {
                nonSelectablePositions = collectNonSelectablePositions();
            }
            // With no unselectable items the adapter's own checkAll is enough; otherwise positions
            // are checked one by one so that unselectable rows stay unchecked.
            if (nonSelectablePositions.isEmpty()) {
                adapter.checkAll();
            } else {
                GridConfig gridConfig = adapter.selection;
                int itemCount = gridConfig.adapter.getCount();
                // Ids are list positions widened to long, the same keys collectNonSelectablePositions
                // stores. Only positions missing from the unselectable set are added.
                for (int i = 0; i < itemCount; i++) {
                    long id = i;
                    // Both sides are Long here: the cache stores (long) i and contains(id) boxes a
                    // long, so the lookup matches. With 5 items and position 2 unselectable, ids
                    // 0, 1, 3 and 4 are added.
                    if (!nonSelectablePositions.contains(id) && !gridConfig.isIdChecked(id)) {
                        gridConfig.checkedIds.add(id);
                    }
                }
                // The list is redrawn, then the fragment is notified through the selection
                // callback so the title and menu follow the new count.
                gridConfig.adapter.notifyDataSetChanged();
                gridConfig.notifyCallback();
                ScreenHelper.announce(ActivityTracker.getInstance().application.getString(R.string.checked));
            }
            return true;
        }
        // Any item other than the four handled here goes to the base class.
        if (item.getItemId() != R.id.deselect_all) {
            return super.onOptionsItemSelected(item);
        }
        deselectAllItem.setVisible(false);
        chooseAllItem.setVisible(true);
        if (nonSelectablePositions == null) {
            nonSelectablePositions = collectNonSelectablePositions();
        }
        if (nonSelectablePositions.isEmpty()) {
            adapter.uncheckAll();
        } else {
            GridConfig gridConfig = adapter.selection;
            int itemCount = gridConfig.adapter.getCount();
            for (int i = 0; i < itemCount; i++) {
                long id = i;
                // Mirrors select-all: only selectable ids that are currently checked are removed,
                // and the rest of checkedIds is left as it was.
                if (!nonSelectablePositions.contains(id) && gridConfig.isIdChecked(id)) {
                    gridConfig.checkedIds.remove(id);
                }
            }
            gridConfig.adapter.notifyDataSetChanged();
            gridConfig.notifyCallback();
            ScreenHelper.announce(ActivityTracker.getInstance().application.getString(R.string.no_checked));
        }
        return true;
    }

    @Override
    public final void onTransferChosen(int op) {
        // The chosen operation code and the adapter's checked items are handed together to the
        // base transfer logic.
        doTransfer(op, adapter.getSelectedItems());
    }

    public final void reloadDirectory() {
        LoaderManager lm = getLoaderManager();
        Loader loader = lm != null ? lm.getLoader(1) : null;
        // Cancelling any load still running keeps results for the previous folder from arriving
        // after the new listing starts.
        if (loader != null) {
            loader.cancelLoad();
        }
        adapter.clearItems();
        // Checked ids are list positions, so they are dropped together with the items they
        // indexed.
        adapter.selection.checkedIds.clear();
        if (nonSelectablePositions != null) {
            nonSelectablePositions.clear();
            nonSelectablePositions = null;
        }
        // The list is hidden and the loading message with its progress bar is shown until
        // onLoadFinished swaps them back.
        listView.setVisibility(View.GONE);
        columnLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setCompoundDrawables(null, null, null, null);
        messageView.setText(getResources().getString(R.string.msg_loading));
        // The adapter is empty at this point, so updateMenuState disables select-all until the new
        // listing arrives.
        updateMenuState();
        if (folderStack.isEmpty()) {
            loadFileList(FileScanner.titleForType(getActivity(), fileName, fileType), false);
        } else {
            Logger.logInfo("SelectLocalFileListFragment", "changeDir: File Name = " + folderStack.peek().displayName());
            loadFileList(folderStack.peek().displayName(), false);
        }
        // restartLoader discards loader 1 and calls onCreateLoader again, which reads the new
        // stack top.
        getLoaderManager().restartLoader(1, null, this);
    }

    public final void setSelectAllVisible(boolean visible) {
        if (chooseAllItem != null) {
            // Showing only enables the item and sets its icon; visibility itself is left to the
            // other menu code. Hiding both disables it and makes it invisible.
            if (visible) {
                chooseAllItem.setEnabled(true);
                chooseAllItem.setIcon(R.drawable.ic_toolbar_select_all);
                return;
            }
            chooseAllItem.setEnabled(false);
            chooseAllItem.setVisible(false);
        }
    }

    // Collects the positions of items that cannot be selected.
    public final HashSet collectNonSelectablePositions() {
        // Keys are boxed as Long so that onOptionsItemSelected's checks on long ids find them; an
        // Integer key would never match.
        HashSet positions = new HashSet(64);
        List<FileItem> fileItems = adapter.items;
        if (fileItems != null) {
            int count = fileItems.size();
            for (int i = 0; i < count; i++) {
                if (!fileItems.get(i).checkable) {
                    // Positions follow adapter.items order, the same order the list shows them in.
                    positions.add((long) i);
                }
            }
        }
        return positions;
    }

    public final void updateMenuState() {
        // Resets the menu to its no-selection state: move disabled, select-all shown but disabled,
        // deselect-all hidden. The scan below may then enable select-all. All four menu items must
        // already exist.
        moveItem.setEnabled(false);
        moveItem.setVisible(true);
        chooseAllItem.setVisible(true);
        deselectAllItem.setVisible(false);
        chooseAllItem.setEnabled(false);
        List<FileItem> items = adapter != null ? adapter.items : null;
        boolean hasAny = false;
        if (items != null) {
            Iterator it = items.iterator();
            while (true) {
                if (it.hasNext()) {
                    FileItem fi = (FileItem) it.next();
                    if (fi.checkable) {
                        hasAny = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        hasSelectableItems = hasAny;
        if (hasSelectableItems) {
            setSelectAllVisible(true);
        } else {
            setSelectAllVisible(false);
        }
    }

    public final class HomeClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Only the platform view with id icon1 counts as the home button. It steps back one
            // folder and finishes the activity only when keyBackPressed reports nothing left to go
            // back to.
            if (SelectLocalFileFragment.this.getResources().getIdentifier("icon1", "id", "android") == v.getId() && !SelectLocalFileFragment.this.keyBackPressed()) {
                SelectLocalFileFragment.this.getActivity().finish();
            }
        }
    }
}
