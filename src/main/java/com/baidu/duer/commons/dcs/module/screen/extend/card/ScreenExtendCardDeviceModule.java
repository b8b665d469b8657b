/*
 * Receives directives of the extended-card namespace and passes each one to the screen-management
 * listener first. Then, for the six card names, it records a render statistic and hands the
 * directive to every registered card listener. Names outside the card list reach only the
 * management listener. supportPayload maps each card to its payload class, which is the type
 * listeners cast directive.getPayload() to.
 */
package com.baidu.duer.commons.dcs.module.screen.extend.card;

import com.baidu.duer.commons.dcs.StatisticUtil;
import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderAirQualityPayload;
import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderDatePayload;
import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderStockPayload;
import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderTrafficRestrictionPayload;
import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderWeatherPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderCaptchaPayload;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 屏幕扩展卡片的能力通道
 * <p>
 * The cards of this namespace (weather, stock, date, air quality, traffic restriction, captcha)
 * go to the listeners with their typed payload. Every directive is also reported to the screen
 * module, which keeps its view state for the player, list, alarm and timer screens.
 */
public final class ScreenExtendCardDeviceModule extends BaseDeviceModule {

    public static final String NAMESPACE = "ai.dueros.device_interface.screen_extended_card";

    /**
     * The names handleDirective treats as cards. They are the same six names used in
     * supportPayload.
     */
    private static final String[] CARD_NAMES = {"RenderWeather", "RenderStock", "RenderDate",
            "RenderAirQuality", "RenderTrafficRestriction", "RenderCaptcha"};

    /**
     * Copy-on-write, so a listener added or removed during dispatch does not disturb the loop. The
     * loop walks the list as it was when it began.
     */
    private final List<IScreenExtendListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Only one can be set. A later call replaces it, and null stops the forwarding.
     */
    private IManageScreenDirectiveListener manageScreenDirectiveListener;

    public ScreenExtendCardDeviceModule(IMessageSender messageSender) {
        super(NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        // This module adds nothing to the client context.
        return null;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        String name = directive.getName();
        // This runs before the card check, so the listener sees every directive of the namespace,
        // including ones that are not cards.
        if (manageScreenDirectiveListener != null) {
            manageScreenDirectiveListener.onReceiveScreenDirective(directive);
        }
        for (String cardName : CARD_NAMES) {
            if (cardName.equals(name)) {
                // The weather card loads its icons; the other cards show no image.
                int imageCount = "RenderWeather".equals(name)
                        ? StatisticUtil.SLIDE_IMAGE_THRESHOLD_FOR_RENDER_WEATHER : 0;
                // Records the card name, the image count chosen above and the time of receipt.
                StatisticUtil.getInstance().setRenderExtendDirective(name, imageCount,
                        System.currentTimeMillis());
                for (IScreenExtendListener listener : listeners) {
                    listener.onRenderCard(directive);
                }
                // Each name appears once in CARD_NAMES, so the search stops at the first match.
                return;
            }
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        // Keys join the namespace and the name with no separator, so NAMESPACE + "RenderWeather"
        // ends in "screen_extended_cardRenderWeather".
        map.put(getNameSpace() + "RenderWeather", RenderWeatherPayload.class);
        map.put(getNameSpace() + "RenderStock", RenderStockPayload.class);
        map.put(getNameSpace() + "RenderDate", RenderDatePayload.class);
        map.put(getNameSpace() + "RenderAirQuality", RenderAirQualityPayload.class);
        map.put(getNameSpace() + "RenderTrafficRestriction", RenderTrafficRestrictionPayload.class);
        map.put(getNameSpace() + "RenderCaptcha", RenderCaptchaPayload.class);
        return map;
    }

    @Override
    public void release() {
        // Only the card listeners are dropped; the management listener stays set.
        listeners.clear();
    }

    public void addListener(IScreenExtendListener listener) {
        // A null listener and one already added are both ignored, so each listener gets a given
        // card once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setManageScreenDirectiveListener(IManageScreenDirectiveListener listener) {
        manageScreenDirectiveListener = listener;
    }

    /**
     * Gets each card directive; directive.getPayload() is the card's typed payload.
     */
    public interface IScreenExtendListener {
        void onRenderCard(Directive directive);
    }

    /**
     * Gets every directive of this namespace, cards or not.
     */
    public interface IManageScreenDirectiveListener {
        void onReceiveScreenDirective(Directive directive);
    }
}
