/*
 * Binds grid cells that each show one media thumbnail, using the item's time text as the content
 * description. getViewImpl reuses the cell holder through the view tag, then checks the shared
 * ThumbnailLoader cache by the item's path under the loader's class lock. A cached bitmap is shown
 * directly; otherwise a placeholder chosen by mediaType is shown and a load is requested unless
 * the loader is paused. Any cell it cannot bind becomes an empty View.
 */
package app.selector.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.privatespace.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.privatespace.Logger;
import model.FileItem;
import imageloader.view.ImageViewAware;
import imageloader.view.ThumbnailLoader;

public final class SelectLocalFileGridAdapter extends SelectBaseAdapter {
    /**
     * Takes the place of the base columnCount for this adapter, since both the getter and the
     * setter are overridden to use it.
     */
    public int gridColumnCount;
    /**
     * Set only by setGridSize, which also rebinds the grid when either value changes.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;

    public static final class GridViewHolder {
        public HwImageView thumbnail;
    }

    public SelectLocalFileGridAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public final int getColumnCount() {
        return this.gridColumnCount;
    }

    @Override
    public final void setColumnCount(int count) {
        this.gridColumnCount = count;
    }

    @Override
    public final View getViewImpl(int position, View view, ViewGroup viewGroup) {
        GridViewHolder gridViewHolder = new GridViewHolder();
        // Built up front as the fallback for every case that cannot be bound: no list, an
        // out-of-range position, a layout without an HwImageView, or a null item.
        View blankView = new View(getContext());
        if (this.items == null) {
            return blankView;
        }
        if (position >= 0 && position < this.items.size()) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.box_local_file_grid_item, viewGroup, false);
                View findViewById = view.findViewById(R.id.box_local_image);
                // If the found view is not an HwImageView, the holder keeps a null thumbnail and
                // every bind of this cell returns the blank view.
                if (findViewById instanceof HwImageView) {
                    gridViewHolder.thumbnail = (HwImageView) findViewById;
                }
                view.setTag(gridViewHolder);
            } else {
                Object tag = view.getTag();
                if (tag instanceof GridViewHolder) {
                    gridViewHolder = (GridViewHolder) tag;
                }
            }
            if (gridViewHolder.thumbnail == null) {
                return blankView;
            }
            // The position tag is set before the item is read, so even a null item leaves the view
            // tagged with the current position.
            gridViewHolder.thumbnail.setTag(position);
            FileItem itemAt = this.items.get(position);
            if (itemAt == null) {
                return blankView;
            }
            gridViewHolder.thumbnail.setContentDescription(itemAt.timeText());
            ThumbnailLoader loader = this.imageLoader;
            int type = this.mediaType;
            loader.init();
            ImageViewAware target = new ImageViewAware(gridViewHolder.thumbnail);
            synchronized (ThumbnailLoader.class) {
                Bitmap bitmap = loader.imageCache.get(itemAt.path, true);
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The bitmap is shown without rounding, unlike the album cover and the video
                    // list thumbnails.
                    target.setImageBitmap(bitmap);
                } else {
                    // Show a placeholder until the thumbnail is loaded
                    if (type != 2 && type != 3 && type != 102 && type != 103) {
                        target.setImageDrawable(loader.resources.getDrawable(R.drawable.ic_play_default_new, null));
                    } else {
                        target.setImageDrawable(loader.resources.getDrawable(R.drawable.icon_picture_new, null));
                    }
                    // While the loader is paused, no load is requested, so the cell keeps its
                    // placeholder until a later bind.
                    if (!loader.paused) {
                        loader.loadThumbnail(itemAt, position, target, type);
                    }
                }
                return view;
            }
        }
        Logger.logWarning("SelectLocalFileGridViewAdapter", "getViewImpl: Positions out of range.");
        return blankView;
    }

    /**
     * The first argument is stored as the height and the second as the width. The size is updated
     * only when both are positive and either stored value differs.
     */
    public final void setGridSize(int height, int width) {
        if (height > 0 && width > 0 && (this.viewWidth != width || this.viewHeight != height)) {
            this.viewWidth = width;
            this.viewHeight = height;
            notifyDataSetChanged();
        }
    }
}
