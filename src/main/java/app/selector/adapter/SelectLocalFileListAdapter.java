/*
 * Binds a mixed list of file rows and folder rows. An item whose checkable flag is set is shown as
 * a file with name, size, time and type icon; any other item is shown as a folder with name, icon
 * and a detail line. Each kind keeps its holder on the row under a tag keyed by its layout id, so
 * a recycled row whose holder does not match the item's kind is dropped and createView inflates
 * the right layout. Folder details start as the loading text and are handed to the shared
 * FolderSubInfoLoader, whose cache clearItems empties after shutting down the shared executor.
 */
package app.selector.adapter;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.privatespace.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.privatespace.ActivityTracker;
import app.privatespace.Logger;
import app.folderinfo.FolderSubInfoLoader;
import app.imagecache.ExecutorHelper;
import model.FileItem;

public final class SelectLocalFileListAdapter extends SelectBaseAdapter implements HnCardGroupCallback {
    /**
     * Read from resources the first time createView builds a row for a non-empty list, then kept
     * for later binds.
     */
    public String loadingText;
    /**
     * The process-wide FolderSubInfoLoader instance; clearItems also empties its cache.
     */
    public FolderSubInfoLoader iconCache;

    public static final class FolderViewHolder {
        public HwImageView icon;
        public HwTextView name;
        public HwTextView detail;
    }

    public static final class FileViewHolder {
        public HwImageView image;
        public HwTextView name;
        public HwTextView length;
        public HwTextView time;
    }

    public SelectLocalFileListAdapter(Bundle bundle) {
        super(bundle);
        FolderSubInfoLoader instance;
        // Gets the shared FolderSubInfoLoader, creating it on first use under the class lock.
        synchronized (FolderSubInfoLoader.class) {
            if (FolderSubInfoLoader.instance == null) {
                synchronized (FolderSubInfoLoader.class) {
                    if (FolderSubInfoLoader.instance == null) {
                        FolderSubInfoLoader.instance = new FolderSubInfoLoader();
                    }
                }
            }
            instance = FolderSubInfoLoader.instance;
        }
        this.iconCache = instance;
    }

    @Override
    public final void clearItems() {
        super.clearItems();
        // iconCache is set by the constructor, so this branch runs whenever it is non-null,
        // shutting down the shared executor and nulling the field before stopLoading runs its own
        // shutdown.
        if (iconCache != null) {
            ExecutorHelper.shutdownExecutor(ExecutorHelper.executor, ExecutorHelper.executorLock);
            ExecutorHelper.executor = null;
        }
        super.stopLoading();
        // The folder detail cache is emptied last, after loading has been stopped.
        if (iconCache.cache != null) {
            iconCache.cache.clear();
        }
    }

    @Override // com.hihonor.android.widget.card.HnCardGroupCallback
    public final int getCardGroupId(int position) {
        return 1;
    }

    @Override // com.hihonor.android.widget.card.HnCardGroupCallback
    public final int getDividerPaddingStart(int position) {
        return 240;
    }

    @Override // com.hihonor.android.widget.card.HnCardGroupCallback
    public final int getDividerPaddingEnd(int position) {
        return 80;
    }

    @Override
    public final boolean isItemCheckable(int position) {
        // Only file items are checkable, because the same flag also chooses the file layout in
        // createView and getViewImpl. An empty list gives false silently, and a bad position gives
        // false with a warning.
        boolean z = false;
        if (this.items == null || this.items.size() <= 0) {
            return false;
        }
        if (position < 0 || position >= this.items.size()) {
            Logger.logWarning("SelectLocalFileListViewAdapter", "isItemCheckable: Get position fail.");
            return false;
        }
        if (this.items.get(position).checkable) {
            z = true;
        }
        return z;
    }

    @Override
    public final View getViewImpl(int position, View view, ViewGroup viewGroup) {
        // A call with nothing to recycle is handled entirely by createView, which does its own
        // empty-list and range checks.
        if (view == null) {
            return createView(viewGroup, position);
        }
        if (this.items == null || this.items.size() <= 0) {
            View emptyView = new View(getContext());
            Logger.logWarning("SelectLocalFileListViewAdapter", "getViewImpl: Get position fail.");
            return emptyView;
        }
        if (position < 0 || position >= this.items.size()) {
            // An out-of-range position is clamped to the last row instead of failing. For example,
            // position = 7 with 5 items binds row 4.
            position = this.items.size() - 1;
            Logger.logWarning("SelectLocalFileListViewAdapter", "getViewImpl: Position out of range.");
        }
        FileItem fileItem = this.items.get(position);
        // The checkable flag picks the row kind, and the holder is read with the matching layout
        // id as tag key; a missing or different holder means the recycled row was built for the
        // other kind, so a new one is created.
        if (fileItem.checkable) {
            Object tag = view.getTag(R.layout.box_local_file_list_item);
            if (tag instanceof FileViewHolder) {
                bindFileView(view, (FileViewHolder) tag, fileItem, position);
            } else {
                view = createView(viewGroup, position);
            }
        } else {
            Object tag = view.getTag(R.layout.box_local_folder_list_item);
            if (tag instanceof FolderViewHolder) {
                FolderViewHolder folderViewHolder = (FolderViewHolder) tag;
                folderViewHolder.name.setText(fileItem.displayName());
                // The loading text is reset on every bind, so a recycled row does not show the
                // previous folder's detail before displaySubFileInfo runs for this path.
                folderViewHolder.detail.setText(loadingText);
                this.iconCache.displaySubFileInfo(position, folderViewHolder.detail, fileItem.path);
                folderViewHolder.detail.setTag(position);
                folderViewHolder.icon.setImageDrawable(getContext().getDrawable(fileItem.iconRes()));
                view.setTag(R.layout.box_local_folder_list_item, folderViewHolder);
            } else {
                view = createView(viewGroup, position);
            }
        }
        return view;
    }

    /**
     * Used by both the new-row and the recycled-row paths, so a file row is filled the same way
     * either way.
     */
    public final void bindFileView(View view, FileViewHolder fileViewHolder, FileItem fileItem, int position) {
        fileViewHolder.name.setText(fileItem.displayName());
        // When the item has a File, its current length is read and formatted for display with the
        // application context; otherwise the precomputed sizeLabel is shown.
        fileViewHolder.length.setText(fileItem.file != null ? Formatter.formatFileSize(ActivityTracker.getInstance().application, fileItem.file.length()) : fileItem.sizeLabel);
        fileViewHolder.time.setText(fileItem.timeText());
        fileViewHolder.image.setTag(position);
        fileViewHolder.image.setImageDrawable(getContext().getDrawable(fileItem.iconRes()));
        // Stores the holder under the file layout key, which getViewImpl reads back to recognise a
        // file row.
        view.setTag(R.layout.box_local_file_list_item, fileViewHolder);
    }

    public final View createView(ViewGroup viewGroup, int position) {
        // For an empty list or an out-of-range position, the fallback is a bare View with no
        // holder, so recycling it later always leads back to createView.
        View view = new View(getContext());
        if (this.items == null || this.items.size() <= 0) {
            return view;
        }
        if (position < 0 || position >= this.items.size()) {
            Logger.logWarning("SelectLocalFileListViewAdapter", "getViewImpl: Positions out of range.");
            return view;
        }
        FileItem fileItem = this.items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Fetched here because createView is where a row is first built, and both folder paths
        // need this text.
        if (this.loadingText == null) {
            this.loadingText = getContext().getResources().getString(R.string.msg_loading);
        }
        if (fileItem.checkable) {
            View fileView = inflater.inflate(R.layout.box_local_file_list_item, viewGroup, false);
            FileViewHolder fileViewHolder = new FileViewHolder();
            fileViewHolder.image = fileView.findViewById(R.id.box_local_image);
            fileViewHolder.name = fileView.findViewById(R.id.file_name);
            fileViewHolder.length = fileView.findViewById(R.id.file_length);
            fileViewHolder.time = fileView.findViewById(R.id.file_time);
            bindFileView(fileView, fileViewHolder, fileItem, position);
            return fileView;
        }
        View folderView = inflater.inflate(R.layout.box_local_folder_list_item, viewGroup, false);
        FolderViewHolder folderViewHolder = new FolderViewHolder();
        folderViewHolder.icon = folderView.findViewById(R.id.box_local_image);
        folderViewHolder.name = folderView.findViewById(R.id.folder_name);
        folderViewHolder.detail = folderView.findViewById(R.id.folder_detail);
        folderViewHolder.detail.setText(loadingText);
        folderViewHolder.name.setText(fileItem.displayName());
        this.iconCache.displaySubFileInfo(position, folderViewHolder.detail, fileItem.path);
        folderViewHolder.icon.setImageDrawable(getContext().getDrawable(fileItem.iconRes()));
        folderViewHolder.detail.setTag(position);
        // Keyed by the folder layout id, the key getViewImpl looks up for non-checkable items.
        folderView.setTag(R.layout.box_local_folder_list_item, folderViewHolder);
        return folderView;
    }
}
