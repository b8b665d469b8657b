// Stand-in for the vendor voice SDK: keeps the app's location provider.
package com.baidu.duer.dcs.framework.location;

public class Location {
    public enum EGeoCoordinateSystem {
        WGS84
    }

    public interface LocationHandler {
        boolean enable();

        double getLongitude();

        double getLatitude();

        String getCity();

        EGeoCoordinateSystem getGeoCoordinateSystem();
    }

    private LocationHandler locationHandler;

    public void registerLocationHandler(LocationHandler handler) {
        locationHandler = handler;
    }
}
