/*
 * Click listener that triggers the holder's likeText click only when the tag has at least one
 * media ID. On a tag with no media, the tap does nothing.
 */
package ir.privavel.map.ui.tag.list

import android.view.View
import ir.zallenex.sdk_services.models.MaptexTag

class TagListMediaClick(
    private val tag: MaptexTag,
    private val holder: TagListAdapter.TagViewHolder
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (tag.mediaIDs.size > 0) {
            holder.likeText.performClick()
        }
    }
}
