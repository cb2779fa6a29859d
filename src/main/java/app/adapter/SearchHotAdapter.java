/*
 * Shows recommended search terms as tappable tags from search_hot_item, one text per row. Each
 * tag's text is the entry's value. A tap on the tag text itself, not the whole row, is passed with
 * its position to the listener set through setListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.listener.OnItemClickListener;

import com.edu.android.R;
import com.edu.android.model.SearchRecBean;

import java.util.List;

public class SearchHotAdapter extends RecyclerView.Adapter {
    /**
     * Null until setListener is called, and taps are ignored until then.
     */
    public OnItemClickListener listener;
    public List<SearchRecBean> items;
    public Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HotHolder) holder, position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public SearchHotAdapter(Context context, List<SearchRecBean> items) {
        this.context = context;
        this.items = items;
    }

    public HotHolder createHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_hot_item, viewGroup, false);
        HotHolder viewholder = new HotHolder(view);
        return viewholder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindHolder(final HotHolder holder, final int position) {
        SearchRecBean item = items.get(position);
        // A null entry keeps its old text but still gets a click handler.
        if (item != null) {
            // A null value displays as the text "null".
            holder.tagText.setText("" + item.getValue());
        }

        // The handler is replaced on every bind, so a reused holder reports its newest position.
        holder.tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the tag TextView, not a row container.
                    listener.onItemClick(holder.tagText, position);
                }
            }
        });
    }

    public class HotHolder extends RecyclerView.ViewHolder {
        public TextView tagText;

        public HotHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.hot_tv);
        }
    }
}
