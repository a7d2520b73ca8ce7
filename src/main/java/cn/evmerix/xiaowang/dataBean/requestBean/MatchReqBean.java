package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * A match request carries the user's filter (gender, city, age, distance, labels), the same
 * fields LabelsFilterResult holds; with no filter every field stays null and anyone can match.
 */
public class MatchReqBean extends LabelsFilterResult {
}
