/*
 * Looks up the city for a position with a GET whose lon and lat from the LocationReqBean are
 * concatenated into the query string, and parses data as one LocationCityBean.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.LocationReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.LocationCityBean;

public class LocationCityRequest extends BaseRequest<LocationCityBean> {

    public LocationCityRequest(Context context, LocationReqBean bean) {
        super(context, "/api/region/location?lon=" + bean.getLon() + "&lat=" + bean.getLat(), new RequestResult());
    }

    @Override
    Class getDataClass() {
        return LocationCityBean.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
