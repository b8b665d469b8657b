/*
 * Binds a stock quote payload into the stock card layout. bindView casts the payload, builds seven
 * label and value rows, then fills the header, price and change views. The trend direction and
 * most formatted strings come from the RenderStockPayload extension properties, and one trend
 * colour is shared by the price, change and percentage texts.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderStockPayload
import com.baidu.duer.core.R
import com.baidu.duer.core.databinding.AssistantStockBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType
import java.text.DecimalFormat

/**
 * 股票卡片
 */
class StockViewBinder(inflater: LayoutInflater, parent: ViewGroup) : AssistantViewBinder {
    /**
     * Inflated with attachToRoot false, so the view is not added to parent here; rootView exposes
     * the same root.
     */
    val binding = AssistantStockBinding.inflate(inflater, parent, false)
    override val rootView: View = binding.root
    override val cardType: CardType = CardType.STOCK
    /**
     * GONE rather than INVISIBLE, so a hidden card takes no layout space.
     */
    override fun updateVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindView(data: Payload) {
        // Any payload other than RenderStockPayload is rejected with IllegalArgumentException, so
        // nothing is bound from the wrong type.
        val stockPayload = data as? RenderStockPayload

            ?: throw IllegalArgumentException("Please check data is RenderStockPayload")

        // "#.00" always shows two decimal places, e.g. an open price of 12.5 becomes "12.50".
        val format = DecimalFormat("#.00")
        // Entry n is written into forecast view n below, so the order here must match the seven
        // forecast views. Volume is divided by 10,000 with a 万 suffix and market cap by
        // 100,000,000 with a 亿 suffix.
        val forecasts = listOf(
            StockForecast("今开", format.format(stockPayload.openPrice)),
            StockForecast("昨收", format.format(stockPayload.previousClosePrice)),
            StockForecast("最高", format.format(stockPayload.dayHighPrice)),
            StockForecast("最低", format.format(stockPayload.dayLowPrice)),
            StockForecast("成交量", "${stockPayload.dayVolume / 10_000}万"),
            StockForecast("市盈率", format.format(stockPayload.priceEarningRatio)),
            StockForecast("市值", "${stockPayload.marketCap / 100_000_000}亿")
        )

        binding.stockName.text = stockPayload.name
        binding.stockType.text = stockPayload.marketName

        // Colour and arrow are chosen together from isStockTrendUp, so a zero change gets the up
        // colour and the up arrow.
        val trendColorRes: Int
        val trendImageRes: Int
        if (stockPayload.isStockTrendUp) {
            trendColorRes = R.color.stock_trend_up_color
            trendImageRes = R.drawable.assistant_stock_up
        } else {
            trendColorRes = R.color.stock_trend_down_color
            trendImageRes = R.drawable.assistant_stock_down
        }
        // Resolved once against the root view's context and reused for all three trend texts.
        val trendColor = ContextCompat.getColor(binding.root.context, trendColorRes)
        binding.stockTrendDirect.setImageResource(trendImageRes)
        binding.stockValue.text = stockPayload.formatMarketPrice
        binding.stockValue.setTextColor(trendColor)
        binding.stockTrendValue.text = stockPayload.formatChangeInPrice
        binding.stockTrendValue.setTextColor(trendColor)
        binding.stockTrendRatio.text = stockPayload.formatChangeInPercentage
        binding.stockTrendRatio.setTextColor(trendColor)
        binding.stockTrendTime.text = stockPayload.formatStockTrendTime
        // Both lists hold seven entries, so each view receives the label and value at the same
        // index.
        listOf(
            binding.forecast0,
            binding.forecast1,
            binding.forecast2,
            binding.forecast3,
            binding.forecast4,
            binding.forecast5,
            binding.forecast6
        ).forEachIndexed { index, item ->
            item.stockForecastTitle.text = forecasts[index].title
            item.stockForecastValue.text = forecasts[index].content
        }
    }

    /**
     * One already formatted row of the card's detail grid.
     */
    private data class StockForecast(val title: String, val content: String)
}
