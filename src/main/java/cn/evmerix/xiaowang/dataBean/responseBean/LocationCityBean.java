/*
 * Carries the answer to a location lookup as two name and id pairs, province first and then city
 * (region); the fields keep the server's snake_case names.
 */
package cn.evmerix.xiaowang.dataBean.responseBean;

/**
 * The province and city found for a position.
 */
public class LocationCityBean {
    private String province_name;
    /**
     * Integer rather than int, so an id missing from the reply reads as null instead of 0.
     */
    private Integer province_id;
    private String region_name;
    private Integer region_id;

    public String getProvince_name() {
        return province_name;
    }

    public Integer getProvince_id() {
        return province_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public Integer getRegion_id() {
        return region_id;
    }
}
