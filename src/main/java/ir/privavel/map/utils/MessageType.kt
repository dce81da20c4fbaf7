/*
 * Each constant carries a label that toString returns in place of its name.
 */
package ir.privavel.map.utils

enum class MessageType(private var value: String) {
    SUCCESS("موفق"), INFO("اطلاعات"), WARNING("هشدار"), ERROR("خطا");

    override fun toString(): String {
        return value
    }
}
