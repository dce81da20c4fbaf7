/*
 * Sorts tags by descending updatedAt by comparing the two arguments in swapped order.
 */
package ir.privavel.map.ui.tag.list

import ir.zallenex.sdk_services.models.MaptexTag

object TagOrderDescending : Comparator<MaptexTag> {
    override fun compare(o1: MaptexTag, o2: MaptexTag): Int = o2.updatedAt.compareTo(o1.updatedAt)
}
