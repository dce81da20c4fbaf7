/*
 * Lists search place categories along with HISTORY and DEFAULT. Each constant is built with a
 * Persian display string and has no other data or methods.
 */
package ir.privavel.map.ui.home.searchBar

enum class SearchItemType(s: String) {

    RESTURANT("رستوران"),
    BANK("بانک"),
    CAFFE("کافه"),
    HOTEL("هتل"),
    MOSQUE("مسجد"),
    HOSPITAL("بیمارستان"),
    METRO("مترو"),
    PARKING("پارکینگ"),
    ATM("atm"),
    FUELSTATION("پمپ بنزین"),
    FARMACY("داروخانه"),
    SHOPPING("فروشگاه"),
    HISTORY("تاریخچه"),
    DEFAULT("");

}
