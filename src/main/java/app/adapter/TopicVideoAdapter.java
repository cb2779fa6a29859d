/*
 * Fills a RecyclerView with topic video rows from a list the caller supplies, one row per entry.
 * RecyclerView asks onCreateViewHolder for a row, which inflates topic_video_item and looks up its
 * child views once in ViewHolder. onBindViewHolder hands that holder to bindItem, which writes the
 * entry's text, tags, cover and subject icon and wires the row tap to the listener from
 * setClickListener. The list reference is stored as given, so the adapter reads whatever that list
 * holds at bind time.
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
import com.edu.android.model.TopiVideoBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 文件：TopicVideoAdapter
 * 描述：专题视频列表填充Adapter
 */
public class TopicVideoAdapter extends RecyclerView.Adapter {
    //上下文
    public Context context;
    //视频列表
    public List<TopiVideoBean> videos;

    /**
     * Receives the row view and its position on a tap; it may stay null, and then taps do nothing.
     */
    public OnItemClickListener clickListener;

    /** 构造方法
     * @param context 上下文
     * @param videos 视频列表
     */
    public TopicVideoAdapter(Context context,List<TopiVideoBean> videos) {
        this.context = context;
        this.videos=videos;
    }
    //设置回调接口
    public void setClickListener(OnItemClickListener clickListener) {
        // This can be set after rows are bound, because each click reads the field when it
        // happens, not when the row was bound.
        this.clickListener = clickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder class, which is why onBindViewHolder can cast
        // without checking.
        return createViewHolder(parent);
    }
    /** 创建ViewHolder
     * @param parent 父视图组
      */
    public ViewHolder createViewHolder(ViewGroup parent) {                   // create ViewHolder

        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.topic_video_item, parent, false);
        ViewHolder viewholder = new ViewHolder(itemView);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /** 数据填充
     * @param holder ViewHolder
     * @param position 列表位置
     */

    public void bindItem(final ViewHolder holder, final int position) {
        // A null entry skips everything up to the click handler, which is still attached.
        TopiVideoBean bean=videos.get(position);
        if(bean!=null){
            holder.courseName.setText(bean.getName());
            // Numbers are concatenated as they are, so a watch count of 120 and 8 videos show
            // "120次观看" and "8课时".
            holder.countText.setText(bean.getWatch_num()+"次观看");
            holder.timeText.setText(bean.getVideo_count()+"课时");
            holder.authorName.setText("讲师:"+bean.getTeacher());
            // A non-empty tag list sets tagText, and no tags clear it. The tags are joined with " · "
            // and there is no separator after the last one, so tags A, B, C give "A · B · C".
            if(bean.getTags()!=null&&bean.getTags().size()>0){
                StringBuilder builder=new StringBuilder("");
                for(int i = 0; i< bean.getTags().size(); i++){
                    if(i==bean.getTags().size()-1){
                        builder.append(bean.getTags().get(i).getName());
                    }else{
                        builder.append(bean.getTags().get(i).getName()+" · ");
                    }
                }
                holder.tagText.setText(builder.toString());
            } else {
                holder.tagText.setText("");
            }
            try{
                // The cover string is parsed as a URI and loaded by the Fresco view. A failure is
                // only printed, so the subject icon and click handler below still get set.
                holder.coverImage.setImageURI(Uri.parse(videos.get(position).getCover()));
            }catch (Exception e){
                e.printStackTrace();
            }

            // These three subject names set their own icon; any other name gets the generic icon.
            switch (bean.getSubject_name()) {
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
        // Each bind replaces the previous listener. It captures the position from bind time, so a
        // tap reports that index until the row is bound again.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.rootLayout, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so the list must not be null once RecyclerView asks for
        // it.
        return videos.size();
    }

    /**
     * Child views are found once when the row is inflated, so bindItem only sets values; each id
     * is looked up in topic_video_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public SimpleDraweeView coverImage;
        public TextView courseName;
        public TextView tagText;
        public TextView authorName;
        public TextView timeText;
        public TextView countText;
        public ImageView subjectIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout=itemView.findViewById(R.id.root_layout);
            courseName=itemView.findViewById(R.id.course_tv);
            timeText=itemView.findViewById(R.id.time_tv);
            countText=itemView.findViewById(R.id.count_tv);
            authorName=itemView.findViewById(R.id.author_tv);
            coverImage=itemView.findViewById(R.id.video_img);
            subjectIcon=itemView.findViewById(R.id.subject_iv);
            tagText=itemView.findViewById(R.id.tag_tv);
        }
    }
}
