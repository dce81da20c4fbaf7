package ir.privavel.map.ui.tag.list

import ir.zallenex.sdk_services.models.MaptexTag

interface TagActionListener {
    fun showTag(tag: MaptexTag)
    fun showError(message: String)
    fun showStatus(message: String, statusCode: Int)
    fun showCount(message: String, count: Int)
}
