/*
 * Binds rows for media files with name, size, time and an icon or thumbnail chosen by mediaType.
 * Each bind copies the item into a new FileItem that carries the adapter's media type, the cache
 * flag and the position, and the icon logic reads from that copy. Types 0 and 100 take a drawable
 * through FileTypeResolver, while types 1, 101, 2, 3, 102 and 103 use the shared ThumbnailLoader
 * cache and request a load on a miss. Icons are left alone while iconsPaused is set, and
 * clearItems resets that flag.
 */
package app.selector.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import app.drawable.GravityRoundedBitmapDrawable;
import app.drawable.RoundedBitmapDrawable;
import filetype.FileTypeInfo;
import filetype.FileTypeResolver;
import app.imagecache.BitmapCacheManager;
import imageloader.view.ImageViewAware;
import imageloader.view.ThumbnailLoader;
import model.FileItem;

public final class SelectLocalVideoListAdapter extends SelectBaseAdapter implements HnCardGroupCallback {
    /**
     * While true, rows get their text but keep whatever image they already show; clearItems sets
     * it back to false.
     */
    public boolean iconsPaused;
    /**
     * Either the same loader as imageLoader or null; when it is null, each bind logs a warning and
     * skips the icon.
     */
    public ThumbnailLoader iconProvider;

    public static final class VideoViewHolder {
        public HwImageView image;
        public HwTextView name;
        public HwTextView length;
        public HwTextView time;
    }

    public SelectLocalVideoListAdapter(Bundle bundle) {
        super(bundle);
        BitmapCacheManager instance = BitmapCacheManager.getInstance();
        Context context = ActivityTracker.getInstance().application;
        // iconProvider stays null if either the cache manager or the tracked context is missing;
        // rows then keep their icons.
        if (instance != null && context != null) {
            this.iconProvider = this.imageLoader;
        }
    }

    @Override
    public final void clearItems() {
        super.clearItems();
        this.iconsPaused = false;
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
    public final View getViewImpl(int position, View view, ViewGroup viewGroup) {
        // Returns null rather than a view when there is no list, the list is empty, or the
        // position is out of range.
        if (this.items == null || this.items.size() <= 0) {
            return null;
        }
        if (position < 0 || position >= this.items.size()) {
            Logger.logWarning("SelectLocalVideoListViewAdapter", "getViewImpl: Position crossed.");
            return null;
        }
        FileItem fileItem = this.items.get(position);
        // This fresh holder is filled in only for a newly inflated row; on a recycled row it is
        // replaced by the holder stored in the tag.
        VideoViewHolder videoViewHolder = new VideoViewHolder();
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.box_local_video_list_item, viewGroup, false);
            videoViewHolder.image = view.findViewById(R.id.box_local_image);
            videoViewHolder.name = view.findViewById(R.id.file_name);
            videoViewHolder.length = view.findViewById(R.id.file_length);
            videoViewHolder.time = view.findViewById(R.id.file_time);
            view.setTag(videoViewHolder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof VideoViewHolder) {
                videoViewHolder = (VideoViewHolder) tag;
            }
        }
        videoViewHolder.name.setText(fileItem.displayName());
        // A File's current length is formatted for display; without a File, the stored sizeLabel
        // is shown.
        videoViewHolder.length.setText(fileItem.file != null ? Formatter.formatFileSize(ActivityTracker.getInstance().application, fileItem.file.length()) : fileItem.sizeLabel);
        videoViewHolder.time.setText(fileItem.timeText());
        videoViewHolder.image.setTag(position);
        // A new FileItem is built for every bind, so the iconResId stored on it below does not
        // carry over to the next bind.
        FileItem mediaItem = new FileItem(fileItem);
        mediaItem.fileType = this.mediaType;
        mediaItem.cacheEnabled = true;
        mediaItem.position = position;
        if (!this.iconsPaused) {
            // The image view, the path and the provider must all be present; if any is missing, a
            // warning is logged and the image is left as it was.
            if (videoViewHolder.image != null && fileItem.path != null && iconProvider != null) {
                // A non-file item always gets the folder icon, whatever the media type.
                if (!mediaItem.isFile) {
                    videoViewHolder.image.setImageDrawable(getContext().getDrawable(R.drawable.icon_folder));
                } else if (mediaItem.iconResId != 0) {
                    videoViewHolder.image.setImageDrawable(iconProvider.resources.getDrawable(mediaItem.iconResId));
                } else {
                    // The icon depends on the media type; unknown types keep the current image
                    switch (mediaItem.fileType) {
                        case 0:
                        case 100:
                            // Only category 5 uses the resolver's own icon; every other category
                            // falls back to the music icon. For example, mediaType 100 with a path
                            // that resolves to category 2 shows icon_audio_music.
                            FileTypeInfo typeInfo = FileTypeResolver.resolve(mediaItem.path);
                            if (typeInfo.category != 5) {
                                videoViewHolder.image.setImageDrawable(iconProvider.resources.getDrawable(R.drawable.icon_audio_music));
                                mediaItem.iconResId = R.drawable.icon_audio_music;
                                break;
                            } else {
                                videoViewHolder.image.setImageDrawable(iconProvider.resources.getDrawable(typeInfo.iconRes));
                                mediaItem.iconResId = typeInfo.iconRes;
                                break;
                            }
                        case 1:
                        case 101:
                            // Unlike the grid and album adapters, the lookup and load here do not
                            // check the loader's paused flag; iconsPaused is the only gate.
                            Bitmap bitmap = iconProvider.imageCache.get(mediaItem.path, mediaItem.cacheEnabled);
                            if (bitmap == null || bitmap.isRecycled()) {
                                // On a miss, the request carries the copy and its position, so the
                                // loader works from the adapter's media type rather than the
                                // original item's.
                                iconProvider.loadThumbnail(mediaItem, mediaItem.position, new ImageViewAware(videoViewHolder.image), mediaItem.fileType);
                                break;
                            } else {
                                RoundedBitmapDrawable rounded = new GravityRoundedBitmapDrawable(iconProvider.resources, bitmap);
                                // Types 1 and 101 get rounded corners with radius 16, half the
                                // album cover's 32; types 2, 3, 102 and 103 below show the bitmap
                                // without rounding.
                                rounded.setCornerRadius(16.0f);
                                videoViewHolder.image.setImageDrawable(rounded);
                                break;
                            }
                        case 2:
                        case 3:
                        case 102:
                        case 103:
                            Bitmap thumbnail = iconProvider.imageCache.get(mediaItem.path, mediaItem.cacheEnabled);
                            if (thumbnail != null && !thumbnail.isRecycled()) {
                                videoViewHolder.image.setImageBitmap(thumbnail);
                                break;
                            } else {
                                iconProvider.loadThumbnail(mediaItem, mediaItem.position, new ImageViewAware(videoViewHolder.image), mediaItem.fileType);
                                break;
                            }
                    }
                }
            } else {
                Logger.logWarning("AdapterShowHelper", "setFileIcon: The input parameter is null.");
            }
        }
        return view;
    }
}
