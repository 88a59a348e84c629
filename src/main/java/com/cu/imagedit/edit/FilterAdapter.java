/*
 * Supplies a horizontal strip of filter previews. Each row pairs an entry of filterIds with the
 * name resource at the same index of filterNameIds, and draws the shared previewBitmap through the
 * color matrix FilterMatrices returns for that id. A tap moves the highlight through
 * setSelectedIndex, which rebinds the old and new rows, and then reports the row's filter id to
 * the listener. setSelectedIndexForId lets the owner move the highlight to match an id without
 * triggering the listener.
 */
package com.cu.imagedit.edit;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cu.imagedit.R;

import java.util.Arrays;
import java.util.List;

import unnamed.FilterMatrices;
import org.jetbrains.annotations.NotNull;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Receives the id of a tapped filter; it may be null, and then taps only move the highlight.
     */
    public OnFilterSelectedListener listener;

    public FilterAdapter(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Position of the highlighted row, not a filter id; it starts on the first row.
     */
    public int selectedIndex = 0;
    /**
     * One image reused as every thumbnail; each row tints it differently through its own color
     * filter.
     */
    public Bitmap previewBitmap = null;
    /**
     * Parallel to filterNameIds: both hold 25 entries and index i of one matches index i of the
     * other. getItemCount reads only this list, so the two lists must change together.
     */
    public List<Integer> filterIds = Arrays.asList(
            0, 6, 2, 1, 3, 35, 4, 22, 5, 29, 30, 31, 33, 7, 8, 9, 34, 11,
            12, 16, 17, 18, 19, 20, 21
    );
    public List<Integer> filterNameIds = Arrays.asList(
            R.string.filter_name_0,
            R.string.filter_name_6,
            R.string.filter_name_2,
            R.string.filter_name_1,
            R.string.filter_name_3,
            R.string.filter_name_35,
            R.string.filter_name_4,
            R.string.filter_name_22,
            R.string.filter_name_5,
            R.string.filter_name_29,
            R.string.filter_name_30,
            R.string.filter_name_31,
            R.string.filter_name_33,
            R.string.filter_name_7,
            R.string.filter_name_8,
            R.string.filter_name_9,
            R.string.filter_name_34,
            R.string.filter_name_11,
            R.string.filter_name_12,
            R.string.filter_name_16,
            R.string.filter_name_17,
            R.string.filter_name_18,
            R.string.filter_name_19,
            R.string.filter_name_20,
            R.string.filter_name_21
    );

    @NotNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull final FilterViewHolder holder, int position) {
        // filterId is captured at bind time, so the click handler reports the id bound to this
        // row.
        final int adapterPosition = holder.getAdapterPosition();
        final int filterId = filterIds.get(adapterPosition);
        // Without a preview bitmap the thumbnail keeps whatever image it had, but it still gets
        // this row's color filter.
        if (previewBitmap != null) {
            holder.thumbnail.setImageBitmap(previewBitmap);
        }
        holder.thumbnail.setColorFilter(new ColorMatrixColorFilter(FilterMatrices.getColorMatrix(filterId)));
        holder.container.setSelected(selectedIndex == adapterPosition);
        holder.filterName.setText(filterNameIds.get(adapterPosition));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // NO_POSITION means the row is no longer in the adapter, so the tap is
                    // dropped.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    setSelectedIndex(holder.getAdapterPosition());
                    // Marks this row at once instead of waiting for the rebind that
                    // setSelectedIndex requested.
                    holder.container.setSelected(true);
                    if (listener != null) {
                        listener.onFilterSelected(filterId);
                    }
                } catch (Exception err) {
                }
            }
        });
    }

    /**
     * Nothing is notified here, so rows already bound keep their old image until they are rebound.
     */
    public void setPreviewBitmap(final Bitmap bitmap) {
        this.previewBitmap = bitmap;
    }

    public void setSelectedIndexForId(int filterId) {
        // An id missing from filterIds gives -1, which matches no bound position, so no row shows
        // as selected.
        int index = filterIds.indexOf(filterId);
        setSelectedIndex(index);
    }

    public void setSelectedIndex(int index) {
        int oldSelectedIndex = selectedIndex;
        // Refreshing both the new and the old row moves the highlight from one to the other; an
        // unchanged index refreshes nothing.
        if (oldSelectedIndex != index) {
            selectedIndex = index;
            notifyItemChanged(index);
            notifyItemChanged(oldSelectedIndex);
        }
    }

    @Override
    public int getItemCount() {
        return filterIds.size();
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int id);
    }


    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final ImageView thumbnail;
        public final TextView filterName;


        public FilterViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            thumbnail = itemView.findViewById(R.id.filter_thumbnail);
            filterName = itemView.findViewById(R.id.filter_name);
        }
    }
}
