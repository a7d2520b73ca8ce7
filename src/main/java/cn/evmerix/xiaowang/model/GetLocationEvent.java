package cn.evmerix.xiaowang.model;

/**
 * Posted on EventBus by LocationTracker with each location it gets.
 */
public class GetLocationEvent {
    private final double latitude;
    private final double longitude;

    public GetLocationEvent(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
