/*
 * Callback for a tap on the item at the given list position.
 */
package app.common.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
