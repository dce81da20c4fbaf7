/*
 * Wraps a list of weather items. The constructor keeps the given list reference, and getItems
 * returns that same list.
 */
package ir.zallenex.sdk_services.models;

import java.util.List;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexWeatherList extends MaptexEntity {

    private List<MaptexWeatherItem> items;

    public MaptexWeatherList(List<MaptexWeatherItem> items) {
        this.items = items;
    }

    public List<MaptexWeatherItem> getItems() {
        return items;
    }
}
