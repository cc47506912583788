/*
 * Binds album entries into rows that show a name, an item count and a rounded cover thumbnail.
 * getViewImpl reuses the row's holder through its view tag, then looks the cover up in the shared
 * ThumbnailLoader cache under the loader's class lock. A cached, unrecycled bitmap is shown with
 * rounded corners; otherwise a placeholder chosen by mediaType is shown and, unless the loader is
 * paused, a load is requested. clearItems empties the list and then shuts down the shared executor
 * through stopLoading.
 */
package app.selector.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.privatespace.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.privatespace.Logger;
import app.drawable.GravityRoundedBitmapDrawable;
import app.drawable.RoundedBitmapDrawable;
import model.FileItem;
import imageloader.view.ImageViewAware;
import imageloader.view.ThumbnailLoader;

import java.util.Locale;

public final class SelectAlbumAdapter extends SelectBaseAdapter implements HnCardGroupCallback {
    /**
     * Holds the three views of one row, so a recycled row skips the findViewById lookups.
     */
    public static final class AlbumViewHolder {
        public HwImageView icon;
        public HwTextView name;
        public HwTextView count;
    }

    public SelectAlbumAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public final void clearItems() {
        super.clearItems();
        // Stopping shuts down the executor held in the static ExecutorHelper field, so any work
        // queued on it stops as well, not only this adapter's cover loads.
        super.stopLoading();
    }

    @Override // com.hihonor.android.widget.card.HnCardGroupCallback
    public final int getCardGroupId(int position) {
        return 1;
    }

    @Override // com.hihonor.android.widget.card.HnCardGroupCallback
    public final int getDividerPaddingStart(int position) {
        // The start inset here is 320, wider than the 240 used by the list adapters, while the end
        // inset stays 80.
        return 320;
    }

    @Override // com.hihonor.android.widget.card.HnCardGroupCallback
    public final int getDividerPaddingEnd(int position) {
        return 80;
    }

    @Override
    public final View getViewImpl(int position, View view, ViewGroup viewGroup) {
        if (position < 0 || position >= this.items.size()) {
            Logger.logWarning("SelectAlbumListViewAdapter", "getViewImpl: Position crossed.");
            return null;
        }
        // This fresh holder is filled in only when a new row is inflated; on a recycled row it is
        // replaced by the holder stored in the tag.
        AlbumViewHolder albumViewHolder = new AlbumViewHolder();
        FileItem fileItem = this.items.get(position);
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.box_local_album_item, viewGroup, false);
            albumViewHolder.name = view.findViewById(R.id.box_local_item_name);
            albumViewHolder.count = view.findViewById(R.id.box_local_item_num);
            albumViewHolder.icon = view.findViewById(R.id.box_local_image);
            view.setTag(albumViewHolder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof AlbumViewHolder) {
                albumViewHolder = (AlbumViewHolder) tag;
            }
        }
        albumViewHolder.icon.setTag(position);
        albumViewHolder.name.setText(fileItem.displayName());
        // The count resource string is used as a format pattern in the display locale, with
        // itemCount as its only argument.
        albumViewHolder.count.setText(String.format(Locale.getDefault(Locale.Category.DISPLAY), getContext().getResources().getString(R.string.images_counts), fileItem.itemCount));
        ThumbnailLoader loader = this.imageLoader;
        int type = this.mediaType;
        loader.init();
        Logger.logInfo("ImageLoader", "displayCoverImage begin");
        ImageViewAware target = new ImageViewAware(albumViewHolder.icon);
        // The cache lookup, the placeholder choice and the load request all run under the
        // ThumbnailLoader class lock, the same lock the grid adapter takes around its lookup.
        synchronized (ThumbnailLoader.class) {
            // Covers are keyed by thumbnailPath here, whereas the grid adapter keys by path.
            Bitmap bitmap = loader.imageCache.get(fileItem.thumbnailPath, true);
            if (bitmap != null && !bitmap.isRecycled()) {
                RoundedBitmapDrawable rounded = new GravityRoundedBitmapDrawable(loader.resources, bitmap);
                // A radius of 32 rounds the cover; the video list uses 16 for its thumbnails.
                rounded.setCornerRadius(32.0F);
                target.setImageDrawable(rounded);
            } else {
                // Show a placeholder until the thumbnail is loaded
                if (type != 3 && type != 103 && type != 2 && type != 102) {
                    target.setImageDrawable(loader.resources.getDrawable(R.drawable.ic_play_default_new, null));
                } else {
                    target.setImageDrawable(loader.resources.getDrawable(R.drawable.icon_picture_new, null));
                }
                // While the loader is paused, the placeholder stays and no load is requested, so
                // the cover can only appear on a later bind.
                if (!loader.paused) {
                    loader.loadThumbnail(fileItem, position, target, type);
                }
            }
            return view;
        }
    }
}
