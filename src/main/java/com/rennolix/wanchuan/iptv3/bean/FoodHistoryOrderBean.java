package com.rennolix.wanchuan.iptv3.bean;

import java.util.List;

/**
 * A food order of the room from GetFoodOrder: status (1 untreated, 2 in progress, else done)
 * and its lines.
 */
public class FoodHistoryOrderBean {
    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One line of an order: the dish and how many. status is not in the JSON of a line: the
     * screen copies the order's status into it.
     */
    public static class ListBean {
        private FoodBean food;
        private int count;
        private int status;

        public FoodBean getFood() {
            return food;
        }

        public int getCount() {
            return count;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
