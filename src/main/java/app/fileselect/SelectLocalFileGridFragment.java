/*
 * Shows local files in a multi-select grid so the user can pick some to move or copy. onCreateView
 * builds the grid and its adapter and registers this fragment as the adapter's selection callback.
 * onActivityCreated then restarts loader 1, whose FileListLoader is built from fileType and
 * currentItem, and onLoadFinished either fills the adapter or shows an empty page. Selection
 * counts come back through onItemSelectedChange, which swaps the select-all and deselect-all
 * items, enables move and copy, and retitles the action bar. The menu fields stay null until
 * onCreateOptionsMenu runs, so the callbacks that touch them check them first.
 */
package app.fileselect;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Loader;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.display.DisplayUtils;
import app.folderinfo.FileListLoader;
import app.privatespace.Logger;
import model.FileItem;
import app.selector.adapter.SelectLocalFileGridAdapter;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwGridView;
import com.hihonor.hidisk.strongbox.interfaces.MultiChoiceCallback;
import com.hihonor.privatespace.R;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

public final class SelectLocalFileGridFragment extends SelectFileBaseFragment
        implements LoaderManager.LoaderCallbacks, MultiChoiceCallback {
    public HwGridView gridView;

    public LinearLayout emptyLayout;

    public HwProgressBar progressBar;

    public HwTextView loadMessage;

    public SelectLocalFileGridAdapter fileAdapter;

    public ActionBar actionBar;

    public MenuItem chooseAllItem;

    public MenuItem deselectAllItem;

    public MenuItem moveItem;

    public MenuItem copyItem;

    /**
     * Created in initViews and handed to the action bar start icon each time loadFileList runs, so
     * clicks on that icon reach keyBackPressed.
     */
    public BackClickListener clickListener;

    public final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The id is resolved at runtime from the framework package. Clicks from any view whose
            // id does not match it are ignored.
            int iconId = getResources().getIdentifier("icon1", "id", "android");
            if (iconId == view.getId()) {
                keyBackPressed();
            }
        }
    }

    /**
     * Applies the grid metrics from DisplayUtils on the next layout pass, when the activity's
     * current size is known.
     */
    public final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @TargetApi(16)
        @Override
        public void onGlobalLayout() {
            DisplayUtils.GridMetrics gridMetrics = DisplayUtils.getGridMetrics(getActivity());
            gridView.setColumnWidth(gridMetrics.getColumnWidth());
            gridView.setNumColumns(gridMetrics.getNumColumns());
            gridView.setHorizontalSpacing(gridMetrics.getSpacing());
            gridView.setVerticalSpacing(gridMetrics.getSpacing());
            gridView.setGravity(Gravity.CENTER);
            // Both cell dimensions use the column width, so the adapter lays out square cells.
            fileAdapter.setGridSize(gridMetrics.getColumnWidth(), gridMetrics.getColumnWidth());

            // Removing itself keeps the metrics from being recomputed on every later layout.
            // onConfigurationChanged adds a fresh listener when the size may have changed.
            gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void initViews() {
        clickListener = new BackClickListener();
    }

    @Override
    public boolean keyBackPressed() {
        // Adapter loading is stopped before any fragment swap, even when false is returned.
        fileAdapter.stopLoading();
        // fileType 3 returns to fragment 2, and 103 returns to 102. Any other type returns false
        // and leaves back handling to the caller.
        if (fileType == 3) {
            callBack.onReplaceFragment(2, null);
            return true;
        } else if (fileType == 103) {
            callBack.onReplaceFragment(102, null);
            return true;
        }
        return false;
    }

    @Override
    public void initListeners() {
        actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void loadFileList(String actionBarTitle, boolean defaultIconFlag) {
        // Despite its name, this only refreshes the action bar: start icon, window content
        // description and title. With defaultIconFlag false the given title is ignored and the
        // select_none string is shown instead.
        if (actionBar != null) {
            ActionBarEx.setStartIcon(actionBar, true, null, clickListener);
            getActivity().getWindow().getDecorView()
                    .setContentDescription(getResources().getString(R.string.list_images));
            if (defaultIconFlag) {
                actionBar.setTitle(actionBarTitle);
            } else {
                actionBar.setTitle(getResources().getString(R.string.select_none));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logInfo("SelectLocalFileGridFragment", "onActivityCreated");
        // 保证每次进入的时候Loader是最新的，退出并销毁Loader，重新进入初始化Loader
        getLoaderManager().destroyLoader(1);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gridView != null) {
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener());
        }
    }

    @Override
    public Loader<List<FileItem>> onCreateLoader(int id, Bundle args) {
        Logger.logInfo("SelectLocalFileGridFragment", "onCreateLoader");
        return new FileListLoader(getActivity(), fileType, currentItem);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (null != menu) {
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
            chooseAllItem.setVisible(true);
            deselectAllItem = menu.findItem(R.id.deselect_all);
            deselectAllItem.setContentDescription(getString(R.string.deselect_all_button));
        }

        super.onCreateOptionsMenu(menu, inflater);
        // gridColumnCount holds the last selection count stored by onItemSelectedChange. Zero
        // means nothing is picked, so move and copy start disabled when the menu is rebuilt.
        if (fileAdapter.gridColumnCount == 0) {
            moveItem.setEnabled(false);
            copyItem.setEnabled(false);
        } else {
            moveItem.setEnabled(true);
            copyItem.setEnabled(true);
        }
        MenuItem chooseAll = chooseAllItem;
        MenuItem deselectAll = deselectAllItem;
        // isCancelled is true when every item is selected. In that case deselect-all replaces
        // select-all, so a rebuilt menu matches the current selection.
        if (menu != null && chooseAll != null && deselectAll != null) {
            if (isCancelled) {
                chooseAll.setVisible(false);
                deselectAll.setVisible(true);
            } else {
                deselectAll.setVisible(false);
                chooseAll.setVisible(true);
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.logInfo("SelectLocalFileGridFragment", "onCreateView");
        View v = inflater.inflate(R.layout.box_local_file_gridview, container, false);
        gridView = v.findViewById(R.id.grid_list);
        // The toolbar blur setup is given the grid as the view it works with.
        setupToolbarBlur(gridView);
        emptyLayout = v.findViewById(R.id.load_layout);
        progressBar = v.findViewById(R.id.load_progressBar);
        loadMessage = v.findViewById(R.id.load_msg);

        if (gridView != null) {
            // The listener fires on a later layout pass, by which time fileAdapter below has been
            // assigned.
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener());
        }

        fileAdapter = new SelectLocalFileGridAdapter(savedInstanceState);
        fileAdapter.selection.choiceMode = 1;
        // This fragment receives selection changes through onItemSelectedChange, and transfer
        // choices through onTransferChosen.
        fileAdapter.selection.callback = this;
        fileAdapter.selection.multiChoiceEnabled = true;
        fileAdapter.attachListView(gridView);
        // The adapter gets the same fileType that the loader uses, so both work on the same kind
        // of file.
        fileAdapter.mediaType = fileType;

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("SelectLocalFileGridFragment", "onDestroy");
    }

    @Override
    public void onItemSelectedChange(int count) {
        // The menu items are still null before onCreateOptionsMenu, so early selection events are
        // dropped.
        if (chooseAllItem == null) {
            return;
        }

        if (deselectAllItem == null || moveItem == null) {
            return;
        }

        int total = fileAdapter.getCount();
        fileAdapter.gridColumnCount = count;
        // The total > 0 guard stops an empty grid with count 0 from counting as all selected. For
        // example, total 5 and count 5 gives the deselect-all state, while count 3 restores
        // select-all.
        if (total > 0 && count == total) {
            isCancelled = true;
            chooseAllItem.setVisible(false);
            deselectAllItem.setVisible(true);
            deselectAllItem.setChecked(true);
        } else {
            isCancelled = false;
            deselectAllItem.setVisible(false);
            chooseAllItem.setVisible(true);
        }
        // Count 0 sets the select_none title. Count 3 uses the plural selected_items_title string
        // formatted with 3.
        if (count == 0) {
            moveItem.setEnabled(false);
            copyItem.setEnabled(false);
            loadFileList("", false);
        } else {
            moveItem.setEnabled(true);
            copyItem.setEnabled(true);
            loadFileList(getResources().getQuantityString(R.plurals.selected_items_title, count,
                    count), true);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        // The callbacks are raw types, so the result arrives as Object and is cast back to the
        // list that FileListLoader produces.
        List<FileItem> data = (List<FileItem>) obj;
        if (data != null && !data.isEmpty()) {
            // Converts a 12dp top margin to pixels; at density 3 that is 36px. It is applied only
            // when the grid sits in a RelativeLayout.
            ViewGroup.LayoutParams grildLayoutParams = gridView.getLayoutParams();
            if (grildLayoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) grildLayoutParams).topMargin =
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 12,
                                getActivity().getResources().getDisplayMetrics());
            }
            updateNavigationBarColor();
            gridView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (fileAdapter != null) {
                fileAdapter.setItems(data);
                if (chooseAllItem != null) {
                    chooseAllItem.setEnabled(true);
                }
            }
        } else {
            // Empty or null data hides the grid and spinner, recolors the navigation bar and drops
            // the options menu, leaving only the message.
            gridView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            getActivity().getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.magic_color_bg_cardview));
            setHasOptionsMenu(false); // clear optionMenu
            Drawable drawable;
            // The picture placeholder is used for fileType 3 and 103, and the folder placeholder
            // for every other type.
            if (fileType == 3 || fileType == 103) {
                drawable = getResources().getDrawable(R.drawable.ic_pm_empty_picture);
            } else {
                drawable = getResources().getDrawable(R.drawable.ic_blankpage_folder);
            }
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // the intrinsic size first or the icon would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            loadMessage.setCompoundDrawables(null, drawable, null, null);
            loadMessage.setText(getResources().getString(R.string.text_nofiles));

            if (chooseAllItem != null) {
                chooseAllItem.setEnabled(false);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (fileAdapter == null) {
            return;
        }
        // Clearing the items when the loader resets keeps the adapter from showing the loader's
        // discarded list.
        fileAdapter.setItems(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (fileAdapter == null) {
            return false;
        }

        // Move opens confirm dialog 1 and copy opens dialog 2. Nothing is transferred here.
        if (item.getItemId() == R.id.move) {
            showConfirmDialog(1);
            return true;
        } else if (item.getItemId() == R.id.copy) {
            showConfirmDialog(2);
            return true;
        } else if (item.getItemId() == R.id.chooseall) {
            // The menu items are swapped before the adapter changes its checks, so the menu shows
            // the new state right away.
            chooseAllItem.setVisible(false);
            deselectAllItem.setVisible(true);
            fileAdapter.checkAll();
            return true;
        } else if (item.getItemId() == R.id.deselect_all) {
            deselectAllItem.setVisible(false);
            chooseAllItem.setVisible(true);
            fileAdapter.uncheckAll();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTransferChosen(int transferType) {
        // Sends the adapter's current selection, with the chosen transfer type, to the base
        // fragment's doTransfer.
        doTransfer(transferType, fileAdapter.getSelectedItems());
    }
}
