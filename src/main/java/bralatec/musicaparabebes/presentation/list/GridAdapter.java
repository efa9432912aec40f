/*
 * Binds a list of Video items to grid cells inflated from grid_item, showing each title with a
 * thumbnail loaded by Picasso, and passes a tap on a cell to the hosting GridActivity.
 * RecyclerView asks getItemCount for the size, builds holders in onCreateViewHolder and fills them
 * in onBindViewHolder, while the holder keeps the looked-up views for reuse.
 */
package bralatec.musicaparabebes.presentation.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bralatec.musicaparabebes.R;
import bralatec.musicaparabebes.datamodel.Video;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter that shows the videos in a grid.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.VideoHolder>{

    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder is never asked for a
     * position.
     */
    private List<Video> mVideoList;
    private final Context mContext;

    public GridAdapter(Context context, List<Video> videoList) {
        this.mContext = context;
        this.mVideoList = videoList;
    }

    @Override
    public int getItemCount() {
        if (mVideoList != null)
            return mVideoList.size();
        return 0;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        return new VideoHolder(v);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        final Video video = mVideoList.get(position);
        holder.title.setText(video.getTitle());
        Picasso.get().load(video.getThumbnail()).into(holder.image);
        // A new listener is set on every bind and captures this position's video, so a recycled
        // holder opens its current item. mContext must be a GridActivity, or the cast throws
        // ClassCastException.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridActivity) mContext).handleItemClick(video);
            }
        });
    }

    protected static class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView   image;
        public TextView    title;
        public View layout;

        public VideoHolder(View v) {
            super(v);
            layout = v;
            image = (ImageView) v.findViewById(R.id.list_item_preview);
            title = (TextView)  v.findViewById(R.id.list_item_title);
        }
    }
}
