/*
 * Callback contract for tag-list actions: opening a gallery by tag ID, deleting media or reporting
 * a tag at a list position, and bookmarking a tag.
 */
package ir.privavel.map.ui.tag.list

import ir.zallenex.sdk_services.models.MaptexTag

interface TagActionListener {
    fun openGallery(tagId: String)
    fun deleteMedia(mediaId: String, position: Int)
    fun reportTag(tagId: String, position: Int)
    fun bookmarkTag(tag: MaptexTag)
}
