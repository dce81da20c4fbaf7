package ir.privavel.map.ui.home;

/**
 * Which task the home screen is doing at a given time.
 */
public enum HomeMode {
    POINTING, SEARCH, ROUTE_SEARCH, OFFLINE_MAP_DOWNLOAD
}
