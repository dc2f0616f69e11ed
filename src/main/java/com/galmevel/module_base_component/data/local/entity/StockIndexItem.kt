/*
 * Holds one stock or finance entry for a list, filled either empty or from a menu feed item; every
 * field is a plain public property.
 */
package com.galmevel.module_base_component.data.local.entity

import com.galmevel.module_base_component.data.net.bean.RspMenuDetail

class StockIndexItem : BaseItem {

    var stock_id: String = ""
    var currentStock: String = ""
    var currentChangeStock: String = ""
    var currentChangeStockPercent: String = ""
    var recommand: String? = ""
    var published_at: String? = ""
    var financePrice:String? = ""
    var category: String? = ""
    override var image: String = ""

    override var title: String = ""

    override var content: String = ""

    constructor()

    /**
     * Copies title, recommend, published_at, cash_price and category from the feed; stock fields,
     * image and content stay empty.
     */
    constructor(feed: RspMenuDetail.DataBean.SectionsBean.FeedsBean) {

        // Every field is blanked first, so an instance built from a feed never carries leftover
        // default values.
        image = ""
        title = ""
        content = ""
        stock_id = ""
        currentStock = ""
        currentChangeStock = ""
        currentChangeStockPercent = ""
        recommand = ""
        published_at = ""
        financePrice = ""
        category = ""
        this.title = feed.title ?: ""
        this.recommand = feed.recommend ?: ""
        this.published_at = feed.published_at ?: ""
        this.financePrice = feed.cash_price ?: ""
        // Unlike the copied fields above, category has no "" fallback, so a null feed category
        // stays null.
        this.category = feed.category


    }
}
