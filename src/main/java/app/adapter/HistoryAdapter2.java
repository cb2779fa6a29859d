/*
 * Binds a list of watch-history entries into recycler rows, with one inflated history_item layout
 * per row. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder.
 * bindHolder fills the holder's progress text, course name, thumbnail and subject icon from the
 * entry at that position. A listener set through setListener is read at click time and told which
 * row was tapped.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.listener.OnItemClickListener;

import com.edu.android.R;
import com.edu.android.model.HistoryBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HistoryAdapter2 extends RecyclerView.Adapter {

    public List<HistoryBean> items;
    public Context context;

    /**
     * May stay null, and clicks are then ignored.
     */
    public OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public HistoryAdapter2(Context context, List<HistoryBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter gives out comes from createHolder.
        bindHolder((HistoryHolder) holder, position);
    }

    public HistoryHolder createHolder(ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // list, while the RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.history_item, viewGroup, false);
        HistoryHolder viewholder = new HistoryHolder(view);
        return viewholder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindHolder(final HistoryHolder holder, final int position) {
        HistoryBean item = items.get(position);
        // A null entry sets no content but still gets a click handler below.
        if (item != null) {
            // Progress text: 100 shows "已学完", 0 shows "未学", and any other value, say 45, shows
            // "已学至45%".
            if (item.getProgress_rate() == 100) {
                holder.progressText.setText("已学完");
            } else if (item.getProgress_rate() == 0) {
                holder.progressText.setText("未学");
            } else {
                holder.progressText.setText("已学至" + item.getProgress_rate() + "%");
            }

            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            holder.courseText.setText("" + item.getName());
            // Any exception from parsing the thumbnail address or setting it is printed, and the
            // rest of the row is still bound.
            try {
                holder.thumbnail.setImageURI(Uri.parse(item.getTumbnail()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Switching on a null subject name throws. An unknown subject gets the generic icon.
            switch (item.getSubject_name()) {
                case "语文":
                    holder.subjectIcon.setImageResource(R.mipmap.chinese_filter);
                    break;
                case "数学":
                    holder.subjectIcon.setImageResource(R.mipmap.math_filter);
                    break;
                case "英语":
                    holder.subjectIcon.setImageResource(R.mipmap.eng_filter);
                    break;
                default:
                    holder.subjectIcon.setImageResource(R.mipmap.other_icon);
                    break;
            }
        }

        // The handler captures the position from this bind, so the listener gets that index
        // together with the row's root view.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.root, position);
                }
            }
        });
    }

    /**
     * Caches the row's child views once per inflated layout, so binding avoids repeated lookups.
     */
    public class HistoryHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView thumbnail;
        public TextView courseText;
        public TextView progressText;
        public ImageView subjectIcon;
        public RelativeLayout root;

        public HistoryHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.video_img);
            root = itemView.findViewById(R.id.root_layout);
            progressText = itemView.findViewById(R.id.progress_tv);
            courseText = itemView.findViewById(R.id.course_tv);
            subjectIcon = itemView.findViewById(R.id.subject_iv);
        }
    }
}
