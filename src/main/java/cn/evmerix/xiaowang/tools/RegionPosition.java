package cn.evmerix.xiaowang.tools;

import java.util.List;

import cn.evmerix.xiaowang.dataBean.RegionInfo;

/**
 * Where a city stands in the cached region list: its province and city indexes and its full name.
 */
public class RegionPosition {
    private final int provinceIndex;
    private final int cityIndex;
    private final String regionName;

    private RegionPosition(int provinceIndex, int cityIndex, String regionName) {
        this.provinceIndex = provinceIndex;
        this.cityIndex = cityIndex;
        this.regionName = regionName;
    }

    /**
     * Looks the city up under its province; null when the list or either id does not hold it.
     */
    public static RegionPosition find(List<RegionInfo> provinces, String cityId, String provinceId) {
        if (provinces == null) {
            return null;
        }
        for (int i = 0; i < provinces.size(); i++) {
            RegionInfo province = provinces.get(i);
            if (String.valueOf(province.getId()).equals(provinceId) && province.getChild() != null) {
                List<RegionInfo> cities = province.getChild();
                for (int j = 0; j < cities.size(); j++) {
                    if (String.valueOf(cities.get(j).getId()).equals(cityId)) {
                        return new RegionPosition(i, j, province.getRegionName() + cities.get(j).getRegionName());
                    }
                }
            }
        }
        return null;
    }

    public int getProvinceIndex() {
        return provinceIndex;
    }

    public int getCityIndex() {
        return cityIndex;
    }

    /**
     * The province name followed by the city name, as AddressesActivity joins them.
     */
    public String getRegionName() {
        return regionName;
    }
}
