package com.baidu.duer.commons.dcs.module.screen.extend.card.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Air-quality card: the city, its PM2.5 value and grade, the date and weekday, and a tip.
 */
public class RenderAirQualityPayload extends Payload {
    public String city;
    public String pm25;
    public String airQuality;
    public String date;
    public String day;
    public String tips;
}
