package ir.privavel.map.ui.tag.list

import android.view.View

class TagListRowClickC(private val holder: TagListAdapter.TagViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.likeText.performClick()
    }
}
