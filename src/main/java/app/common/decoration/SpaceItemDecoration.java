/*
 * Converts a dp value to pixels once, at construction, and applies that as the top offset of every
 * item.
 */
package app.common.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * Leaves "top_decoration" dp of space above each item of a RecyclerView.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int top;

    public SpaceItemDecoration(Context context, HashMap<String, Integer> attrs) {
        // A map without top_decoration unboxes null and throws; 8 dp at density 2.5 gives 20 px.
        top = Math.round(attrs.get("top_decoration") * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = top;
    }
}
