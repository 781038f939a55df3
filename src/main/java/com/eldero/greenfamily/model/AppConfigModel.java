/*
 * Stores app configuration values behind getters and setters that read and write private fields
 * with no checks.
 */
package com.eldero.greenfamily.model;

public class AppConfigModel {
    private String[] ActivityImgs;
    private String StepByStepImgs;
    private String IndexImg;
    private String AutoLocate;//0调到门店定位页面，1应用内定位

    /**
     * Returns the stored array itself, so a caller changing its elements changes this model's
     * array too.
     */
    public String[] getActivityImgs() {
        return ActivityImgs;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array show up here.
     */
    public void setActivityImgs(String[] activityImgs) {
        ActivityImgs = activityImgs;
    }

    public String getStepByStepImgs() {
        return StepByStepImgs;
    }

    public void setStepByStepImgs(String stepByStepImgs) {
        StepByStepImgs = stepByStepImgs;
    }

    public String getIndexImg() {
        return IndexImg;
    }

    public void setIndexImg(String indexImg) {
        IndexImg = indexImg;
    }

    public String getAutoLocate() {
        return AutoLocate;
    }

    public void setAutoLocate(String autoLocate) {
        AutoLocate = autoLocate;
    }
}
