package cn.evmerix.xiaowang.dataBean;

import java.util.List;

/**
 * A province with its cities in child, or a city.
 */
public class RegionInfo {
    private int id;
    private String regionName;
    private List<RegionInfo> child;

    public int getId() {
        return id;
    }

    public String getRegionName() {
        return regionName;
    }

    public List<RegionInfo> getChild() {
        return child;
    }
}
