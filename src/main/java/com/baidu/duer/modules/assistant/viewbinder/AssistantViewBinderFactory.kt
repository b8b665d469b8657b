/*
 * Caches one binder per parent ViewGroup in its view_holder_tag slot and returns it while it still
 * fits the request. getViewBinder builds a new binder and overwrites the tag when the cached one
 * is missing or has a different card type. The guide binder uses the same tag slot, so storing
 * either kind replaces the other.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.baidu.duer.core.R
import com.baidu.duer.modules.assistant.CardType

object AssistantViewBinderFactory {

    fun updateGuideViewVisible(visible: Boolean, parent: ViewGroup) {
        (parent.getTag(R.id.view_holder_tag) as? GuideViewBinder)?.updateVisible(visible)
    }

    fun getGuideVideBinder(cardType: CardType, inflater: LayoutInflater, parent: ViewGroup): GuideViewBinder {
        val holder = parent.getTag(R.id.view_holder_tag) as? GuideViewBinder
        // A reused guide binder is pointed at the new card type and hidden. A freshly built one
        // keeps the visibility it was inflated with.
        holder?.let {
            holder.animCardType = cardType
            holder.updateVisible(false)
            return holder
        }
        return GuideViewBinder(inflater, parent).also {
            parent.setTag(R.id.view_holder_tag, it)
            it.animCardType = cardType
        }
    }

    fun getViewBinder(cardType: CardType, inflater: LayoutInflater, parent: ViewGroup): AssistantViewBinder? {
        val holder = parent.getTag(R.id.view_holder_tag) as? AssistantViewBinder
        if (holder != null && holder.cardType == cardType) {
            return holder
        }
        // Card types with no case here return null and leave whatever binder is already in the
        // tag.
        val viewHolder = when (cardType) {
            CardType.WEATHER -> WeatherViewBinder(inflater, parent)
            CardType.SLIDES -> SlidesViewBinder(inflater, parent)
            CardType.STOCK -> StockViewBinder(inflater, parent)
            CardType.AIQ_QUALITY -> AirQualityViewBinder(inflater, parent)
            CardType.CAPTCHA_CARD -> RenderCaptchaViewBinder(inflater, parent)
            CardType.TIME -> DateViewBinder(inflater, parent)
            CardType.TRAFFIC -> TrafficLimitViewBinder(inflater, parent)
            CardType.TIPS -> BasicTipTextViewBinder(inflater, parent)
            CardType.TITLE_CONTENT -> BasicTextViewBinder(inflater, parent)
            CardType.QR_CODE -> QrCodeViewBinder(inflater, parent)
            CardType.BASIC_CARD -> BasicViewBinder(inflater, parent)
            CardType.DLP -> DlpConnectViewBinder(inflater, parent)
            CardType.DLP_RESULT -> DlpResultViewBinder(inflater, parent)
            else -> null
        }
        viewHolder?.let {
            parent.setTag(R.id.view_holder_tag, it)
        }
        return viewHolder
    }

}
