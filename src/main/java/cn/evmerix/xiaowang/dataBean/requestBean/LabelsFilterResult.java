/*
 * Filter criteria: gender, province and city ids, distance, an age range read from the JSON key
 * age, and a list of label groups. labelsToStr and strToLabels convert every group's selected ids
 * between list and comma-separated string form by calling the same-named method on each
 * FilterLabelTitle.
 */
package cn.evmerix.xiaowang.dataBean.requestBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LabelsFilterResult {

    private String gender;

    // 当前城市id
    @SerializedName("city_id")
    private String cityId;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    private String provinceId;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    private String distance;

    public List<FilterLabelTitle> getLabels() {
        return labels;
    }

    public void setLabels(List<FilterLabelTitle> labels) {
        this.labels = labels;
    }

    private List<FilterLabelTitle> labels;

    @SerializedName("age")
    private AgeRange ageRange;

    public AgeRange getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(AgeRange ageRange) {
        this.ageRange = ageRange;
    }

    /**
     * No-op for a null or empty list; afterwards each group's selectedIds is null.
     */
    public void labelsToStr() {
        if (labels != null && labels.size() > 0) {
            for (FilterLabelTitle item : labels) {
                item.labelsToStr();
            }
        }
    }

    /**
     * Afterwards each group holds a fresh list, empty if its ids was null or empty, and its ids is
     * "".
     */
    public void strToLabels() {
        if (labels != null && labels.size() > 0) {
            for (FilterLabelTitle item : labels) {
                item.strToLabels();
            }
        }
    }
}
