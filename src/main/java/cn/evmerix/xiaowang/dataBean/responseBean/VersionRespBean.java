/*
 * Response bean holding an int res and a String ver, read from JSON keys of the same names.
 */
package cn.evmerix.xiaowang.dataBean.responseBean;

public class VersionRespBean {
    private int res;
    private String ver;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getVer() {
        return ver;
    }
}
