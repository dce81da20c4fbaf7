/*
 * Click listener that calls performClick on the holder's contentLayout, reusing whatever click
 * handling that view has.
 */
package ir.privavel.map.ui.tag.list

import android.view.View

class FourthImageClickListener(private val holder: PublicTagListAdapter.TagViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        holder.contentLayout.performClick()
    }
}
