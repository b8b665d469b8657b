package com.rennolix.wanchuan.iptv3.bean;

/**
 * One folio line of PMS type 4 from GetFolio; logdate is "yyyy-MM-dd HH:mm:ss".
 */
public class FolioDataPmsFour {
    private String ref;
    private String ref2;
    private double charge;
    private String logdate;

    public String getRef() {
        return ref;
    }

    public String getRef2() {
        return ref2;
    }

    public double getCharge() {
        return charge;
    }

    public String getLogdate() {
        return logdate;
    }
}
