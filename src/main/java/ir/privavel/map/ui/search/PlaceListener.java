/*
 * Callback through which a view receives a chosen place's coordinates and display name.
 */
package ir.privavel.map.ui.search;

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.privavel.map.ui.abstraction.BaseView;

public interface PlaceListener extends BaseView {
    void onPlaceChosen(MaptexLatLng placeLoc, String placeName);
}
