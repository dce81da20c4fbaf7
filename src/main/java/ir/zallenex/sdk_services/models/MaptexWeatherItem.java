/*
 * Read-only weather model for one city: temperature, condition id and icon, a Persian city name,
 * and coordinates.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexWeatherItem extends MaptexEntity {

    /**
     * Temperature and condition id are boxed, so they can be null when absent, while latitude and
     * longitude fall back to 0.
     */
    private Double mainTemp;
    private Integer weatherId;
    private String weatherIcon;
    private String cityNamePersian;
    private double latitude;
    private double longitude;

    public Double getMainTemp() {
        return mainTemp;
    }

    public Integer getWeatherId() {
        return weatherId;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public String getCityNamePersian() {
        return cityNamePersian;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
