// Stand-in for com.amap.api.services.core.PoiItem (AMap search SDK; search needs AMap's server): one place.
package com.amap.api.services.core;

/** A place: its title (also its toString), the snippet (address), city, direction and point. */
public class PoiItem {
    private final String title;
    private final String snippet;
    private final String cityName;
    private final String direction;
    private final LatLonPoint latLonPoint;

    public PoiItem(String title, String snippet, String cityName, String direction, LatLonPoint latLonPoint) {
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.direction = direction;
        this.latLonPoint = latLonPoint;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDirection() {
        return direction;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    @Override
    public String toString() {
        return title;
    }
}
