/*
 * Enum with two constants, SEARCH_FROM and SEARCH_TO, that carry no data or behavior of their own.
 */
package ir.privavel.map.ui.home

enum class NavigationController {
SEARCH_FROM,SEARCH_TO
}
