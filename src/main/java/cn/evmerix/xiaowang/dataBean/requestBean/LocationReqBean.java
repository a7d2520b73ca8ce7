/*
 * The position is held as text, so the caller formats the numbers; for example 31.23 becomes
 * "31.23".
 */
package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * A position as decimal strings.
 */
public class LocationReqBean {
    private String lat;
    private String lon;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
