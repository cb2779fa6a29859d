/*
 * Shows a list of HistoryBean rows, each with the item's name and a thumbnail loaded from a URI
 * string. Rows are recycled. The first time a row view is inflated, a ViewHolder holding its two
 * child views is stored in the view's tag. Later calls with that convertView read the holder back
 * instead of calling findViewById again.
 */
package app.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.edu.android.R
import com.edu.android.model.HistoryBean
import com.facebook.drawee.view.SimpleDraweeView

class HistoryAdapter(
    private var context: Context,
    private var items: List<HistoryBean>
) : BaseAdapter() {

    inner class ViewHolder {
        var thumbnail: SimpleDraweeView? = null
        var nameView: TextView? = null
    }


    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the position itself, so it does not follow an item if the list is reordered.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View? {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            holder = ViewHolder()
            convertView = LayoutInflater.from(context).inflate(R.layout.his_item, viewGroup, false)
            holder.thumbnail = convertView!!.findViewById(R.id.video_img) as SimpleDraweeView
            holder.nameView = convertView!!.findViewById(R.id.course_tv) as TextView
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // Any failure while binding is only printed. The row is still returned and may show
        // content left from the recycled view.
        try {
            holder.nameView!!.text = "" + items[position].name
            holder.thumbnail!!.setImageURI(Uri.parse(items[position].tumbnail))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return convertView
    }

}
