/*
 * Binds the lessons of one live course into numbered recycler rows from live_detail_item.
 * bindHolder reads each lesson's state to choose the play icon's visibility, the progress label
 * and the text colours. Root-view taps go to the listener from setListener with the bound
 * position. Ids and view types both equal the position.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.listener.OnItemClickListener;

import com.edu.android.R;
import com.edu.android.model.LiveDescBean;

import java.util.List;

public class LiveDetailAdapter extends RecyclerView.Adapter {
    /**
     * Null until setListener is called, and taps are ignored until then.
     */
    public OnItemClickListener listener;
    public List<LiveDescBean> items;
    public Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LiveDetailHolder) holder, position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public LiveDetailAdapter(Context context, List<LiveDescBean> items) {
        this.context = context;
        this.items = items;
    }

    public LiveDetailHolder createHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_detail_item, viewGroup, false);
        LiveDetailHolder viewholder = new LiveDetailHolder(view);
        return viewholder;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // With one view type per position, holders are pooled per row and are not reused for a
        // different position.
        return i;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindHolder(final LiveDetailHolder holder, final int position) {
        // Logs the position and list size at error level on every bind.
        Log.e("position", position + ":" + items.size());
        LiveDescBean item = items.get(position);
        if (item != null) {
            // The shown number is 1-based: position 0 displays "1".
            holder.indexText.setText("" + (position + 1));
            holder.watchText.setText(item.getWatch_num() + "人观看");
            holder.titleText.setText("" + item.getLesson_name());
            // The time field is blanked on every bind.
            holder.timeText.setText("");
            // State 0 hides the play icon but keeps its space and labels the row "未开始"; the text
            // colours are left as they were.
            if (item.getState() == 0) {
                holder.playIcon.setVisibility(View.INVISIBLE);
                holder.progressText.setText("未开始");
            } else {
                holder.playIcon.setVisibility(View.VISIBLE);
                // States 1 and 3 both paint all four texts in title_bg and label the row "正在直播".
                // Every other non-zero state, such as 2, uses four separate colours and clears the
                // label.
                if (item.getState() == 1 || item.getState() == 3) {
                    holder.watchText.setTextColor(context.getResources().getColor(R.color.title_bg));
                    holder.indexText.setTextColor(context.getResources().getColor(R.color.title_bg));
                    holder.titleText.setTextColor(context.getResources().getColor(R.color.title_bg));
                    holder.progressText.setTextColor(context.getResources().getColor(R.color.title_bg));
                    holder.titleText.setText("" + item.getLesson_name());
                    holder.progressText.setText("正在直播");
                } else {
                    // Watch count, index, title and progress each get their own colour here.
                    holder.watchText.setTextColor(context.getResources().getColor(R.color.live_color1));
                    holder.indexText.setTextColor(context.getResources().getColor(R.color.tv_desc));
                    holder.titleText.setTextColor(context.getResources().getColor(R.color.topic_normal));
                    holder.progressText.setTextColor(context.getResources().getColor(R.color.live_color2));
                    holder.progressText.setText("");
                }
            }
        }

        // Taps on the whole row report the position captured at this bind.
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
     * Holds the row's child views, looked up once when the layout is inflated.
     */
    public class LiveDetailHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public TextView titleText;
        public TextView timeText;
        public TextView watchText;
        public TextView progressText;
        public ImageView playIcon;

        public RelativeLayout root;

        public LiveDetailHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root_layout);
            timeText = itemView.findViewById(R.id.time_tv);
            watchText = itemView.findViewById(R.id.watch_tv);
            titleText = itemView.findViewById(R.id.title_tv);
            indexText = itemView.findViewById(R.id.index_tv);
            playIcon = itemView.findViewById(R.id.play_img);
            progressText = itemView.findViewById(R.id.progress_tv);
        }
    }
}
