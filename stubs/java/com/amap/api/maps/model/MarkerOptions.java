/* Stand-in for AMap's MarkerOptions (not served): what a marker is added with. */
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** Nothing is dragged on this map: accepted and ignored. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
