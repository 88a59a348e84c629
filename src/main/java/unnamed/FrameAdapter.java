/*
 * Supplies RecyclerView rows that each hold a FrameCustomView preview. Binding maps the row
 * position to a frame number and sets it on the preview. A click passes the preview's current
 * frame to the listener given to the constructor, so the selection follows what the row shows now,
 * not the position it was created for.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.landerel.picsquarify.R;
import com.landerel.picsquarify.views.FrameCustomView;

import org.jetbrains.annotations.NotNull;

/**
 * Horizontal list of frame previews: frames 0 to 39 but 38, which draws nothing, so the rows from
 * 38 on preview the frame after their position. A tap reports the frame its preview shows.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    public static final int FRAME_COUNT = 40;
    public static final int UNDRAWN_FRAME = 38;

    public OnFrameSelectedListener listener;

    public FrameAdapter(OnFrameSelectedListener listener) {
        this.listener = listener;
    }

    @NotNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_row, parent, false);
        final FrameViewHolder holder = new FrameViewHolder(view);
        // Each holder draws with its own renderer, because IconRenderer keeps per-draw state.
        holder.preview.setFramesHelper(new IconRenderer());
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFrameSelected(holder.preview.frame);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NotNull FrameViewHolder holder, int position) {
        // Positions 0 to 37 keep their number; from 38 on, one is added, so position 38 shows
        // frame 39, the last.
        holder.preview.setFrame(position < UNDRAWN_FRAME ? position : position + 1);
        // A recycled holder still shows its old frame until it redraws.
        holder.preview.invalidate();
    }

    @Override
    public int getItemCount() {
        // Forty frames less the undrawn one gives 39 rows, positions 0 to 38.
        return FRAME_COUNT - 1;
    }

    public interface OnFrameSelectedListener {
        void onFrameSelected(int pos);
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        public final FrameCustomView preview;

        public FrameViewHolder(View itemView) {
            super(itemView);
            // The frame_row layout must contain frame_preview as a FrameCustomView, or the cast
            // fails when the holder is created.
            preview = itemView.findViewById(R.id.frame_preview);
        }
    }
}
