package com.rennolix.wanchuan.iptv3.bean;

import java.math.BigDecimal;

/**
 * One line of the room's bill: from GetFolio, or made from a PMS folio line. typeId 2 is a film,
 * 3 food, 4 a PMS-4 line (consumeType holds its kind), 10 a PMS-10 line; startTime is in ms.
 */
public class Consume {
    private int typeId;
    private String consumeType;
    private String name;
    private BigDecimal price;
    private int count;
    private long startTime;

    public Consume() {
    }

    public Consume(int typeId, long startTime, BigDecimal price, String name, int count) {
        this.typeId = typeId;
        this.startTime = startTime;
        this.price = price;
        this.name = name;
        this.count = count;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(String consumeType) {
        this.consumeType = consumeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
