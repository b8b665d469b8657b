/*
 * Holds the PMS type 10 folio as a two-level nesting: the outer object wraps a bill, and the
 * bill's items list carries one entry per charge line, with its amount, time text, description and
 * a display flag.
 */
package com.rennolix.wanchuan.iptv3.bean;

import java.util.List;

/**
 * The folio of PMS type 10 from GetFolio: {bill: {items: [...]}}.
 */
public class ConsumePmsType10Bean {
    private BillDTO bill;

    public BillDTO getBill() {
        return bill;
    }

    public static class BillDTO {
        /**
         * items has no initializer, so it is null until set.
         */
        private List<ItemsDTO> items;

        public List<ItemsDTO> getItems() {
            return items;
        }

        /**
         * One bill line; billDateTime is "yyyy-MM-dd'T'HH:mm:ss". Only lines with itemDisplay
         * are shown.
         */
        public static class ItemsDTO {
            private boolean itemDisplay;
            /**
             * itemAmount is a primitive double, so a line without an amount reads as 0.0.
             */
            private double itemAmount;
            private String billDateTime;
            private String itemDescription;

            public boolean isItemDisplay() {
                return itemDisplay;
            }

            public double getItemAmount() {
                return itemAmount;
            }

            public String getBillDateTime() {
                return billDateTime;
            }

            public String getItemDescription() {
                return itemDescription;
            }
        }
    }
}
