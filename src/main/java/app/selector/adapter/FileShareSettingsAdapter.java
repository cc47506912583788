/*
 * Binds a list of share settings entries into rows, each with an icon, an arrow image and a title
 * taken from a FileItem, and reports fixed card-group values so the rows form one group. The
 * constructor hands its list to ArrayAdapter, which then supplies getItem and the row count.
 * getView checks positions against the separate items field set by setItems, so rows are bound
 * only after setItems has given a list long enough to cover the position.
 */
package app.selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.privatespace.R;

import app.privatespace.Logger;
import model.FileItem;

import java.util.ArrayList;
import java.util.List;

public final class FileShareSettingsAdapter extends ArrayAdapter<FileItem> implements HnCardGroupCallback {
    /**
     * Used only for the range check in getView; row data still comes from the list passed to the
     * constructor, read through getItem.
     */
    public List<FileItem> items;
    public int itemLayoutId;

    public FileShareSettingsAdapter(Context context, ArrayList<FileItem> arrayList) {
        super(context, R.layout.fileshare_main_item_layout, arrayList);
        this.itemLayoutId = R.layout.fileshare_main_item_layout;
    }

    @Override // com.hihonor.android.widget.card.HnCardGroupCallback
    public final int getCardGroupId(int position) {
        // Every position reports group 1, so all rows share one card group; the divider insets
        // below are also fixed for every position, 240 at the start and 80 at the end.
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
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // Rows render only while items is non-null and position is within its size. Otherwise the
        // recycled view is returned as is, and that is null when nothing was recycled.
        if (!(position < 0 || this.items == null || position >= this.items.size())) {
            FileItem shareItem = getItem(position);
            // A recycled row is reused as is; a new one is inflated with attachToRoot false so the
            // list view attaches it itself.
            View row = view == null ? LayoutInflater.from(getContext()).inflate(this.itemLayoutId, viewGroup, false) : view;
            AppCompatImageView iconView = row.findViewById(R.id.fileshare_image_icon);
            AppCompatImageView arrowView = row.findViewById(R.id.list_dict_open);
            TextView titleView = row.findViewById(R.id.fileshare_item_name);
            // A null item leaves the row showing whatever icon, arrow and title it held before.
            if (shareItem != null) {
                iconView.setImageResource(shareItem.iconRes);
                arrowView.setImageResource(shareItem.arrowRes);
                titleView.setText(shareItem.title);
            }
            return row;
        }
        Logger.logWarning("FileShareSettingsListViewAdapter", "getView: Position crossed.");
        return view;
    }

    public final void setItems(ArrayList<FileItem> arrayList) {
        this.items = arrayList;
    }
}
