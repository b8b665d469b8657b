package com.baidu.duer.commons.dcs.module.screen.extend.card.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Stock card: the stock and its market, the price with its change, and the day's figures.
 */
public class RenderStockPayload extends Payload {
    public String name;
    public String marketName;
    public String marketStatus;
    public String marketPriceDatetime;
    public double marketPrice;
    public double changeInPrice;
    public double changeInPercentage;
    public double openPrice;
    public double previousClosePrice;
    public double dayHighPrice;
    public double dayLowPrice;
    public long dayVolume;
    public double priceEarningRatio;
    public long marketCap;
}
