package com.rennolix.wanchuan.iptv3.bean;

import java.util.List;

/**
 * A service order of the room from GetGoodsOrder: typeId 2 goods (list holds them), 4 a wake-up
 * call at preparedTime; status 1 untreated, 2 in progress, else done; times in ms.
 */
public class StyleThreeServiceRecordBean {
    private int typeId;
    private String serviceName;
    private String serviceNameEn;
    private int status;
    private long orderTime;
    private long preparedTime;
    private List<ListBean> list;

    public int getTypeId() {
        return typeId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceNameEn() {
        return serviceNameEn;
    }

    public int getStatus() {
        return status;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public long getPreparedTime() {
        return preparedTime;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private GoodsBean goods;

        public GoodsBean getGoods() {
            return goods;
        }

        /**
         * The ordered item: the same record GetGoods lists.
         */
        public static class GoodsBean extends RentThingsBean {
        }
    }
}
