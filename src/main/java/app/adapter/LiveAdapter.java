/*
 * Binds live-course entries into recycler rows inflated from live_item. Each row shows the course
 * name, a date range with lesson count, a subject icon and a cover image. The create and bind
 * callbacks hand off to createHolder and bindHolder. Taps go to the listener from setListener with
 * the bound position.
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
import app.common.util.CommonUtils;

import com.edu.android.R;
import com.edu.android.model.LiveBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter {

    public List<LiveBean> items;
    public Context context;

    public OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LiveHolder) holder, position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public LiveAdapter(Context context, List<LiveBean> items) {
        this.context = context;
        this.items = items;
    }

    public LiveHolder createHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_item, viewGroup, false);
        LiveHolder viewholder = new LiveHolder(view);
        return viewholder;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    public void bindHolder(final LiveHolder holder, final int position) {
        LiveBean item = items.get(position);
        if (item != null) {
            holder.courseText.setText(item.getName());
            // Takes characters 5 to 9 of each time string, so both strings must be at least 10
            // characters long or substring throws; for text shaped yyyy-MM-dd the slice is the
            // MM-dd part. The begin and end parts are joined by a dash, followed by six spaces,
            // the lesson count and "课时".
            holder.infoText.setText(CommonUtils.formatMonthDay(item.getBegin_time().substring(5, 10)) + "-" + CommonUtils.formatMonthDay(item.getEnd_time().substring(5, 10)) + "      " + item.getLive_count() + "课时");
            // A null subject name throws, and unmatched names fall back to the generic icon.
            switch (item.getSubject_name()) {
                case "语文":
                    holder.stageIcon.setImageResource(R.mipmap.chinese_filter);
                    break;
                case "数学":
                    holder.stageIcon.setImageResource(R.mipmap.math_filter);
                    break;
                case "英语":
                    holder.stageIcon.setImageResource(R.mipmap.eng_filter);
                    break;
                default:
                    holder.stageIcon.setImageResource(R.mipmap.other_icon);
                    break;
            }
            // Unlike the history list, any exception from parsing the cover address is not caught
            // here and propagates out of the bind.
            holder.cover.setImageURI(Uri.parse(item.getCover()));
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

    public class LiveHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView cover;
        public TextView courseText;
        public TextView infoText;
        public ImageView stageIcon;
        public RelativeLayout root;

        public LiveHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.video_img);
            root = itemView.findViewById(R.id.root_layout);
            courseText = itemView.findViewById(R.id.course_tv);
            infoText = itemView.findViewById(R.id.info_tv);
            stageIcon = itemView.findViewById(R.id.stage_iv);
        }
    }
}
