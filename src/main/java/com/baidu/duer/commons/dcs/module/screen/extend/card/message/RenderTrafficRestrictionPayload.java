package com.baidu.duer.commons.dcs.module.screen.extend.card.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

/**
 * Traffic-limit card: the plate digits restricted today and the next day in a city, and the
 * restriction of each day of the week.
 */
public class RenderTrafficRestrictionPayload extends Payload {
    public String city;
    public String date;
    public String dateDescription;
    public String restriction;
    public String nextDayRestriction;
    public List<Restriction> weekRestriction;

    public static class Restriction {
        public String day;
        public String restriction;
    }
}
