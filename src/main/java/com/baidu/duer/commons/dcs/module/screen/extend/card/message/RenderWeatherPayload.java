/*
 * Plain fields holding the weather card's data. Each forecast day carries its conditions and
 * temperatures as strings, plus an icon wrapped in an ImageStructure.
 */
package com.baidu.duer.commons.dcs.module.screen.extend.card.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

/**
 * Weather card: the city, the date and weekday asked about, and one forecast per day.
 */
public class RenderWeatherPayload extends Payload {
    public String city;
    public String askingDate;
    public String askingDay;
    public List<WeatherForecast> weatherForecast;

    public static class WeatherForecast {
        public String date;
        public String day;
        public String weatherCondition;
        public String windCondition;
        /**
         * The icon's address is in the src field of this nested object, not in a string field of
         * the forecast.
         */
        public ImageStructure weatherIcon;
        public String highTemperature;
        public String lowTemperature;
        public String currentTemperature;
        public String currentAirQuality;
    }

    public static class ImageStructure {
        public String src;
    }
}
