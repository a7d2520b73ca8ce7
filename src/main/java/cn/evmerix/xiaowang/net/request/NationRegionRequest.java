/*
 * Fetches regions with is_nation=1 fixed in the path and no other filter; the data is a list
 * parsed element by element as RegionInfo.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.RegionInfo;

import java.util.List;

public class NationRegionRequest extends BaseRequest<List<RegionInfo>> {
    public NationRegionRequest(Context context) {
        super(context, "/api/region/lists?is_nation=1", new RequestResult<List<RegionInfo>>());
    }

    @Override
    boolean isDataObject() {
        return false;
    }

    @Override
    Class getDataClass() {
        return RegionInfo.class;
    }
}
