package cn.evmerix.xiaowang.dataBean.responseBean;

import cn.evmerix.xiaowang.dataBean.AgreementResultBean;
import cn.evmerix.xiaowang.dataBean.Page;

import java.util.List;

/**
 * One page of help entries, each a title and its content.
 */
public class HelpPageRespBean {
    private List<AgreementResultBean> data;
    private Page page;

    public List<AgreementResultBean> getData() {
        return data;
    }

    public Page getPage() {
        return page;
    }
}
