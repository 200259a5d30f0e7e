/*
 * Serializable holder for one points and experience setting: an id, an integral ratio, an isLevel
 * text, a promotrNum count and an updateTime string. With no declared serialVersionUID, Java
 * derives the stream id from the class shape, so adding or removing fields makes previously
 * serialized copies unreadable.
 */
package com.belmedor.transportsystems.bean.jifen;

import java.io.Serializable;

public class TbIntegralExperienceInfo implements Serializable {
	private String id;
    private Integer integralRatio;
    private String isLevel;
    private Integer promotrNum;
    private String updateTime;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public Integer getIntegralRatio() {
        return integralRatio;
    }
    public void setIntegralRatio(Integer integralRatio) {
        this.integralRatio = integralRatio;
    }
    public String getIsLevel() {
        return isLevel;
    }
    public void setIsLevel(String isLevel) {
        this.isLevel = isLevel;
    }
    public Integer getPromotrNum() {
        return promotrNum;
    }
    public void setPromotrNum(Integer promotrNum) {
        this.promotrNum = promotrNum;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
