/*
 * Passes a tap on to likeText in a TagListAdapter holder through performClick, reusing that view's
 * click handling.
 */
package ir.privavel.map.ui.tag.list

import android.view.View

class LikeTextClickListener(private val holder: TagListAdapter.TagViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.likeText.performClick()
    }
}
