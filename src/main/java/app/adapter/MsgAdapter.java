/*
 * Renders chat-style live messages from live_msg_item, each as a status line, the user's own
 * message on the right, or someone else's titled message on the left. bindHolder picks the layout
 * from the message's title and isSelf flag. It resets visibility on every bind, because a recycled
 * holder may carry any earlier layout. setMessages swaps in a new list and redraws all rows. Rows
 * have no click handling.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.android.R;
import com.edu.android.model.MsgBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter {

    public List<MsgBean> messages;
    public Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MsgHolder) holder, position);
    }

    public MsgAdapter(Context context, List<MsgBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Keeps the given list reference itself, then rebinds every row.
     */
    public void setMessages(List<MsgBean> messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    public MsgHolder createHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_msg_item, viewGroup, false);
        MsgHolder viewholder = new MsgHolder(view);
        return viewholder;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void bindHolder(final MsgHolder holder, int position) {
        MsgBean item = messages.get(position);
        // A null message leaves the row's views as they were.
        if (item != null) {
            // The title must not be null. An empty title hides the title, the bubble and both heads
            // and shows only the content as a status line.
            if (item.getTitle().isEmpty()) {
                holder.titleText.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                holder.myHead.setVisibility(View.GONE);
                holder.otherHead.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(item.getContent());
            } else {
                // Visibility is reset here because a holder recycled from a status line still has
                // these views gone.
                holder.contentText.setVisibility(View.VISIBLE);
                holder.myHead.setVisibility(View.VISIBLE);
                holder.otherHead.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
                // Own messages sit on the right with the own-bubble background and no title. The
                // other head is made invisible rather than gone, so it still takes up its space.
                if (item.isSelf()) {
                    holder.otherHead.setVisibility(View.INVISIBLE);
                    holder.myHead.setVisibility(View.VISIBLE);
                    // Gravity on the content layout moves the bubble to the chosen side.
                    holder.contentLayout.setGravity(Gravity.RIGHT);
                    holder.titleText.setVisibility(View.GONE);
                    holder.contentText.setBackground(context.getResources().getDrawable(R.mipmap.msg_my_bg));
                    // Any exception from parsing or loading the head address is printed, and
                    // binding goes on.
                    try {
                        holder.myHead.setImageURI(Uri.parse(item.getHeadUrl()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Others' messages show the title, the other head on the left and the plain
                    // bubble background.
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.otherHead.setVisibility(View.VISIBLE);
                    holder.myHead.setVisibility(View.INVISIBLE);
                    holder.contentText.setBackground(context.getResources().getDrawable(R.mipmap.msg_bg));
                    try {
                        holder.otherHead.setImageURI(Uri.parse(item.getHeadUrl()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.contentLayout.setGravity(Gravity.LEFT);
                    holder.titleText.setText("" + item.getTitle());
                }
                // Set for both own and others' messages; a null content shows as "null".
                holder.contentText.setText("" + item.getContent());
            }
        }
    }

    /**
     * Holds the row's child views, found once per inflated layout.
     */
    public class MsgHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView otherHead;
        public SimpleDraweeView myHead;
        public LinearLayout contentLayout;
        public TextView titleText;
        public TextView contentText;
        public TextView statusText;

        public MsgHolder(View itemView) {
            super(itemView);

            otherHead = itemView.findViewById(R.id.other_head);
            myHead = itemView.findViewById(R.id.my_head);
            contentLayout = itemView.findViewById(R.id.content_layout);
            contentText = itemView.findViewById(R.id.content_tv);
            titleText = itemView.findViewById(R.id.title_tv);
            statusText = itemView.findViewById(R.id.status_tv);
        }
    }
}
