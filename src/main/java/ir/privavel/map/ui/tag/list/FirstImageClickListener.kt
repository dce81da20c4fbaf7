/*
 * Click listener that passes a tap on to the holder's contentLayout only when the tag has at least
 * one media ID. On a tag with no media, the tap does nothing.
 */
package ir.privavel.map.ui.tag.list

import android.view.View
import ir.zallenex.sdk_services.models.MaptexTag

class FirstImageClickListener(private val tag: MaptexTag, private val holder: PublicTagListAdapter.TagViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (tag.mediaIDs.size > 0) {
            holder.contentLayout.performClick()
        }
    }
}
