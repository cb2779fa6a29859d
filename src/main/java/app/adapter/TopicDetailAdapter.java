/*
 * Lists the videos of a topic in numbered rows from topic_detail_item, with watch count, title,
 * progress and duration, and highlights one selected row. selectedIndex is the shared state:
 * bindHolder colours the title by comparing it with the position, and setSelectedIndex changes it
 * and rebinds everything. Row taps go to the listener from setListener with the bound position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.listener.OnItemClickListener;
import app.common.util.CommonUtils;

import com.edu.android.R;
import com.edu.android.model.VideoBean;

import java.util.List;

public class TopicDetailAdapter extends RecyclerView.Adapter {

    public List<VideoBean> items;
    public Context context;
    public OnItemClickListener listener;
    /**
     * Starts at -1, which no position matches, so no row is highlighted until an index is set.
     */
    public int selectedIndex = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TopicHolder) holder, position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TopicDetailAdapter(Context context, List<VideoBean> items) {
        this.context = context;
        this.items = items;
    }

    public TopicHolder createHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.topic_detail_item, viewGroup, false);
        TopicHolder viewholder = new TopicHolder(view);
        return viewholder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindHolder(final TopicHolder holder, final int position) {
        VideoBean item = items.get(position);
        if (item != null) {
            // Row numbers are 1-based: position 0 shows "1".
            holder.indexText.setText("" + (position + 1));
            holder.watchText.setText(item.getWatch_num() + "次观看");
            holder.titleText.setText(item.getName());
            // 100 shows "已完成", 0 hides the label but keeps its space, and any other value, such as
            // 37, shows "37%".
            if (item.getProgress_rate() == 100) {
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText("已完成");
            } else if (item.getProgress_rate() == 0) {
                // The label's old text stays in place while it is hidden.
                holder.progressText.setVisibility(View.INVISIBLE);
            } else {
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(item.getProgress_rate() + "%");
            }
            holder.timeText.setText(CommonUtils.formatSeconds(item.getTimes()));

            // Both branches set a colour, so a recycled holder never keeps an old highlight.
            if (selectedIndex == position) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.topic_selected));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.topic_normal));
            }
        }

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
     * Only a changed index triggers a full rebind. For example, moving from 2 to 5 redraws row 2
     * in topic_normal and row 5 in topic_selected, while setting 5 again does nothing. Passing -1
     * clears the highlight.
     */
    public void setSelectedIndex(int index) {
        if (index != selectedIndex) {
            selectedIndex = index;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the row's child views, looked up once per inflated layout.
     */
    public class TopicHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public TextView titleText;
        public TextView timeText;
        public TextView watchText;
        public TextView progressText;

        public RelativeLayout root;

        public TopicHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root_layout);
            timeText = itemView.findViewById(R.id.time_tv);
            watchText = itemView.findViewById(R.id.watch_tv);
            titleText = itemView.findViewById(R.id.title_tv);
            indexText = itemView.findViewById(R.id.index_tv);
            progressText = itemView.findViewById(R.id.progress_tv);
        }
    }
}
