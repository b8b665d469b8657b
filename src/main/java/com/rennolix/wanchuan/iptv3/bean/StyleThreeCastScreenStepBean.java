/*
 * Holds a single cast-screen step text, fixed at construction and replaceable through the setter.
 */
package com.rennolix.wanchuan.iptv3.bean;

public class StyleThreeCastScreenStepBean {
    private String castScreenStep;

    public StyleThreeCastScreenStepBean(String castScreenStep) {
        this.castScreenStep = castScreenStep;
    }

    public String getCastScreenStep() {
        return castScreenStep;
    }

    public void setCastScreenStep(String castScreenStep) {
        this.castScreenStep = castScreenStep;
    }
}
