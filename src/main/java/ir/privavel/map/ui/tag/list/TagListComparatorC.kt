package ir.privavel.map.ui.tag.list

import ir.zallenex.sdk_services.models.MaptexTag

object TagListComparatorC : Comparator<MaptexTag> {
    override fun compare(o1: MaptexTag?, o2: MaptexTag?): Int {
        return compareUpdatedAt(o1 as MaptexTag, o2 as MaptexTag)
    }

    fun compareUpdatedAt(tag1: MaptexTag, tag2: MaptexTag) =
        tag1.updatedAt.compareTo(tag2.updatedAt)
}
