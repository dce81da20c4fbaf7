package ir.privavel.map.utils;

// in the order of GeoDataLoader's city centres
public enum City {
    /**
     * Reordering these, or inserting one, must be matched in that list of centres.
     */
    ISFAHAN, MASHHAD, SHIRAZ, TABRIZ, TEHRAN, KARAJ
}
