/*
 * Sends a body-less request, and so a GET, to the agreement mark path with the integer mark
 * appended, and parses data as one AgreementResultBean object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.AgreementResultBean;

/**
 *  标记同意协议成功接口
 */
public class AgreementMarkRequest extends BaseRequest<AgreementResultBean> {

    public AgreementMarkRequest(Context mContext, int mark) {
        super(mContext, "/api/agreement/mark/" + mark, new RequestResult());
    }

    @Override
    Class getDataClass() {
        return AgreementResultBean.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
