/*
 * Shows a list of albums to pick from, loaded in the background through a LoaderManager and shown
 * by an adapter attached to the list view. onCreateView builds the views and schedules the loading
 * view to appear after 100 ms. onActivityCreated restarts loader 0, and its FileListLoader result
 * arrives in onLoadFinished, which cancels the pending reveal and either shows the empty page or
 * fills the adapter. Tapping an album hands it to the host callback with a screen code chosen by
 * fileType, and stores the first visible row in the static savedPosition, which later loads
 * restore; back and cancel reset it to 0.
 */
package app.fileselect;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.privatespace.R;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.privatespace.Logger;
import app.selector.adapter.SelectAlbumAdapter;
import app.folderinfo.FileListLoader;
import model.FileItem;
import imageloader.view.ThumbnailLoader;
import multichoice.GridConfig;

import java.util.List;

/**
 * Local album list Fragment
 *
 */
public final class ReceiveFileFragment extends SelectFileBaseFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks {

    private static final String TAG = "SelectLocalAlbumListFragment";

    /**
     * Message code that makes loadingView visible when it is handled; it is posted with a 100 ms
     * delay.
     */
    private static final int DELAY_SHOW_LOAD_PROGRESS = 1;

    public ListView listView;

    public HwColumnLinearLayout columnLayout;

    public LinearLayout loadingView;

    public HwProgressBar progressBar;

    public HwTextView emptyMessageView;

    public SelectAlbumAdapter presenter;

    public View.OnClickListener navClickListener;

    public ActionBar actionBar;

    /**
     * Static, so it is shared by every instance and outlives this fragment; set on item click,
     * reset to 0 on back and cancel, and applied in onLoadFinished.
     */
    public static int savedPosition = 0;

    @Override
    public void initViews() {
        // do nothing
    }

    @Override
    public boolean keyBackPressed() {
        // Forgets the scroll position when leaving this list.
        savedPosition = 0;
        return false;
    }

    @Override
    public void initListeners() {
        // Cached for loadFileList, which only updates the action bar when one was found here.
        actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void loadFileList(String path, boolean isRefresh) {
        // Ignores path and isRefresh; it only sets the title, wires the start icon to
        // navClickListener and sets the window content description to the same title.
        if (null != actionBar) {
            actionBar.setTitle(getResources().getString(R.string.box_choose_album));
            ActionBarEx.setStartIcon(actionBar, true, null, navClickListener);
            getActivity().getWindow().getDecorView()
                    .setContentDescription(getResources().getString(R.string.box_choose_album));
        }
    }

    //Initialize the loadercallbacks
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader 0 is destroyed before initLoader so a fresh FileListLoader with the current
        // fileType is created, rather than initLoader reusing an existing loader and its old
        // result.
        Logger.logInfo(TAG, "onActivityCreated");
        //Obtain the manager
        LoaderManager lm = getLoaderManager();
        //Destroy loader
        lm.destroyLoader(0);

        //初始化，不需要任何参数，利用加载器管理器进行初始化加载器
        lm.initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView and onResume, so it exists when loadFileList hands it to
        // the action bar start icon.
        navClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the view whose id matches the platform icon1 id cancels: it stops the
                // adapter's loading, tells the host, and clears the saved scroll row.
                if (getResources().getIdentifier("icon1", "id", "android") == view.getId()) {
                    presenter.stopLoading();
                    callBack.onCancel();
                    savedPosition = 0;
                }
            }
        };
    }

    @Override
    public Loader<List<FileItem>> onCreateLoader(int id, Bundle args) {
        // Uses fileType as it is when the loader is created, so the albums listed depend on the
        // type set before onActivityCreated.
        return new FileListLoader(getActivity(), fileType);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.logInfo(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.box_local_album_listview, container, false);
        listView = view.findViewById(R.id.album_list);
        setupToolbarBlur(listView);
        columnLayout = view.findViewById(R.id.album_column_layout);
        loadingView = view.findViewById(R.id.load_layout);
        progressBar = view.findViewById(R.id.load_progressBar);
        // Hidden at first; the delayed message below reveals it only if loading is still running
        // after 100 ms.
        loadingView.setVisibility(View.GONE);
        emptyMessageView = view.findViewById(R.id.load_msg);
        handler.sendEmptyMessageDelayed(DELAY_SHOW_LOAD_PROGRESS, 100);

        // The adapter takes the saved state and is attached to the list. Its GridConfig sends item
        // clicks to this fragment with choice mode none, so a tap opens an album instead of
        // selecting it.
        presenter = new SelectAlbumAdapter(savedInstanceState);
        presenter.attachListView(listView);
        GridConfig selectionManager = presenter.selection;
        selectionManager.clickListener = this;
        selectionManager.choiceMode = ListView.CHOICE_MODE_NONE;
        presenter.mediaType = fileType;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on presenter having been created in onCreateView.
        presenter.stopLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions without an item are ignored, and savedPosition is left unchanged.
        FileItem fileListInfo = presenter.getItemAt(position);
        if (fileListInfo == null) {
            return;
        }

        // fileType 2 opens screen code 3; every other type opens 103, so fileType 102 also leads
        // to 103.
        if (fileType == 2) {
            callBack.onReplaceFragment(3, fileListInfo);
        } else {
            callBack.onReplaceFragment(103, fileListInfo);
        }

        // Saving the first visible row lets onLoadFinished scroll back to it on return; with no
        // list the row falls back to 0.
        if (listView != null) {
            savedPosition = listView.getFirstVisiblePosition();
        } else {
            savedPosition = 0;
        }
    }

    //Display the data and the loading to the loadercallbacks
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type forces this unchecked cast; onCreateLoader declares a
        // loader of List of FileItem.
        List<FileItem> listInfos = (List<FileItem>) data;
        Logger.logInfo(TAG, "onLoadFinished");
        // If data arrives within 100 ms of onCreateView, this drops the queued reveal, and
        // loadingView stays hidden unless the result is empty.
        handler.removeMessages(DELAY_SHOW_LOAD_PROGRESS);
        if (listInfos == null || listInfos.isEmpty()) {
            showEmptyView();
        } else {
            //If the current layout parameter class is RelativeLayout's layout parameter class, set the top margin
            if (columnLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                //The parent is RelativeLayout, and the layout parameters are changed
                //Dp to px
                ((RelativeLayout.LayoutParams) columnLayout.getLayoutParams()).topMargin =
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                                getActivity().getResources().getDisplayMetrics());
            }
            // Shows the list and hides the loading area first, then swaps in the items and
            // notifies the adapter to redraw.
            refreshGridView();
            presenter.setItems(listInfos);
            presenter.notifyDataSetChanged();
        }
        if (listView == null) {
            Logger.logError(TAG, "onLoadFinished: The listView is null!");
            return;
        }
        // Restores the stored row with no top offset; for example, savedPosition 7 puts row 7 at
        // the top. An empty result also reaches this line, while the list is hidden.
        listView.setSelectionFromTop(savedPosition, 0);
    }

    //Reset the loading
    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the items when the loader resets so the adapter holds no data from a loader that
        // is gone.
        presenter.setItems(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the album title as the path, which loadFileList ignores; running on each resume
        // restores the title and back icon.
        loadFileList(getResources().getString(R.string.box_choose_album), false);

        // Clears the shared thumbnail loader's paused flag when this screen returns.
        ThumbnailLoader.getInstance().paused = false;
        Logger.logInfo(TAG, "onResume");
    }

    /**
     * Turns the loading area into an empty page: list, column layout and spinner are hidden and a
     * no-files message is shown with an icon above it. Each missing view is logged and ends the
     * method, skipping every later step.
     */
    private void showEmptyView() {
        if (loadingView == null) {
            Logger.logError(TAG, "showEmptyView: The loadingView is null!");
            return;
        }
        Drawable drawable;
        loadingView.setVisibility(View.VISIBLE);
        if (listView == null) {
            Logger.logError(TAG, "showEmptyView: The listView is null!");
            return;
        }
        listView.setVisibility(View.GONE);
        columnLayout.setVisibility(View.GONE);
        if (progressBar == null) {
            Logger.logError(TAG, "showEmptyView: The progressBar is null!");
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Picture types 2 and 102 get an empty-picture icon and any other type gets a folder icon.
        // Bounds are set because setCompoundDrawables draws a drawable only within bounds set
        // beforehand.
        if (fileType == 2 || fileType == 102) {
            drawable = getContext().getDrawable(R.drawable.ic_pm_empty_picture);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            drawable = getContext().getDrawable(R.drawable.ic_blankpage_folder);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        if (emptyMessageView == null) {
            Logger.logError(TAG, "showEmptyView: The progressTextView is null!");
            return;
        }
        emptyMessageView.setCompoundDrawables(null, drawable, null, null);
        emptyMessageView.setText(getResources().getString(R.string.text_nofiles));
    }

    /**
     * The reverse of showEmptyView: it shows the list and column layout and hides the loading
     * area. A null list skips every step.
     */
    private void refreshGridView() {
        if (listView == null) {
            Logger.logError(TAG, "refreshGridView: The listView is null!");
            return;
        }
        columnLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        if (loadingView == null) {
            Logger.logError(TAG, "refreshGridView: The loadingView is null!");
            return;
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * fragment. Code 1 reveals loadingView, code 2 hides the spinner, and other codes are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_SHOW_LOAD_PROGRESS:
                    // Reached 100 ms after onCreateView unless onLoadFinished removed the message
                    // first.
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
