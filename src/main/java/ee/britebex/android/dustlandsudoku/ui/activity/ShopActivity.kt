/*
 * Builds a shop screen that lists the billing service's purchasable items as one inflated row
 * each, and keeps those rows up to date as purchases complete. onCreate collects the views and
 * sizes the heading spacer. It then either shows a single error row or adds one row per item. Each
 * row is stored by SKU in shopItemViewGroups, so onPurchaseUpdated can find its button, mark it
 * owned and disable it. Buy clicks and completed purchases are both logged as analytics events
 * that carry the SKU.
 */
package ee.britebex.android.dustlandsudoku.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Space

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

import ee.britebex.android.dustlandsudoku.Navigatable
import ee.britebex.android.dustlandsudoku.R
import theme.Theme
import ee.britebex.android.dustlandsudoku.view.button.ButtonView
import ee.britebex.android.dustlandsudoku.view.text.TextView

class ShopActivity(args: ActivityArgs, theme: Theme) : Activity(args, theme) {

    private val TAG = "ShopActivity"
    
    override val activityLayoutId = R.layout.shop
    override val isExitable = false

    private lateinit var title: ee.britebex.android.dustlandsudoku.view.text.TextView
    private lateinit var space: Space
    private lateinit var shopLinearLayout: LinearLayout

    /**
     * Maps a SKU id to the row inflated for it. It is filled only by addShopItemToLinearLayout and
     * read by onPurchaseUpdated. If a SKU is listed twice, only its later row stays reachable.
     */
    private val shopItemViewGroups: HashMap<String, View> = HashMap()

    override fun onCreate() {

        // Collect views
        shopLinearLayout = findViewById(R.id.shop_linear_layout) as LinearLayout
        space = findViewById(R.id.shop_heading_space) as Space
        title = findViewById(R.id.shop_heading) as ee.britebex.android.dustlandsudoku.view.text.TextView

        // Initialize theme
        addThemeables(title)

        val purchasesIds = HashSet<String>()
        val purchaseList = billingService.getPurchasedItems()
        purchaseList?.forEach { purchasesIds.add(it.sku) }

        val shopItemList = billingService.getAvailablePurchases()

        // Set view dimensions
        setHeightTo(space, getHeadingSpaceHeight())

        // A null list is treated as no connection and an empty list as no items. Each case adds
        // one error row and returns before any item rows are built.
        if (shopItemList == null) {
            showShopError(getString(R.string.shop_no_connection))
            return
        }

        if (shopItemList.isEmpty()) {
            showShopError(getString(R.string.shop_no_items))
            return
        }

        for (shopItem in shopItemList) {
            addShopItemToLinearLayout(ShopItem(shopItem))
        }
    }

    /**
     * Back always returns to the main menu, whatever the shop shows.
     */
    override fun onBackPressed() {
        navigateTo(Navigatable.MAIN_MENU)
    }

    /**
     * responseCode is not consulted. A null list does nothing, and each listed purchase flips its
     * row to the owned, disabled state and logs a bought event.
     */
    override fun onPurchaseUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        if (purchases == null)
            return

        for (purchase in purchases) {
            val skuId = purchase.sku
            val shopItemView = shopItemViewGroups.get(skuId)
            val button = shopItemView?.findViewById(R.id.shop_item_button) as ButtonView

            val ownedString = context.getString(R.string.shop_item_owned)
            button.setText(ownedString)
            button.isEnabled = false

            logBought(skuId)
        }
    }

    private fun showShopError(msg: String) {
        val inflater = context.layoutInflater
        val view = inflater.inflate(R.layout.shop_error, shopLinearLayout, false)
        val errorText = view.findViewById(R.id.shop_error_msg) as ee.britebex.android.dustlandsudoku.view.text.TextView
        errorText.text = msg

        addThemeables(errorText)
        shopLinearLayout.addView(view)
    }

    private fun addShopItemToLinearLayout(shopItem: ShopItem) {
        val inflater = context.layoutInflater
        val view = inflater.inflate(R.layout.shop_item, shopLinearLayout, false)
        shopItemViewGroups.put(shopItem.skuId, view)

        val name = view.findViewById(R.id.shop_item_name) as ee.britebex.android.dustlandsudoku.view.text.TextView
        val description = view.findViewById(R.id.shop_item_description) as ee.britebex.android.dustlandsudoku.view.text.TextView
        val button = view.findViewById(R.id.shop_item_button) as ButtonView

        addThemeables(name, description, button)

        name.text = cutProductName(shopItem.name)
        description.text = shopItem.description

        // Owned items get the owned label, a disabled button and no click listener. Other items
        // show their price, and clicking starts the purchase; its result comes back through
        // onPurchaseUpdated.
        if (billingService.isBought(shopItem.skuId)) {
            val ownedString = context.getString(R.string.shop_item_owned)
            button.setText(ownedString)
            button.isEnabled = false
        } else {
            button.setText("Buy for " + shopItem.price)
            button.setOnClickListener {
                logBuyClicked(shopItem.skuId)
                billingService.buyItem(shopItem.skuId)
            }
        }

        shopLinearLayout.addView(view)
    }

    /**
     * Cuts the name at the first " (", so "Extra Themes (App)" becomes "Extra Themes". A name that
     * starts with " (" becomes empty.
     */
    private fun cutProductName(productName: String): String {
        val bracketPosition = productName.indexOf(" (")
        // Names without a " (" suffix are returned unchanged
        if (bracketPosition < 0)
            return productName
        else
            return productName.subSequence(0, bracketPosition).toString()
    }

    /**
     * Both log helpers build the same one-key bundle (the SKU parameter) and differ only in the
     * event name.
     */
    private fun logBuyClicked(skuId: String) {
        val paramSkuId = getString(R.string.analytic_param_sku_id)
        val eventBuyClicked = getString(R.string.analytic_log_buy_clicked)

        val bundle = Bundle()
        bundle.putString(paramSkuId, skuId)

        logAnalyticsEvent(eventBuyClicked, bundle)
    }

    private fun logBought(skuId: String) {
        val paramSkuId = getString(R.string.analytic_param_sku_id)
        val eventBought = getString(R.string.analytic_log_bought)

        val bundle = Bundle()
        bundle.putString(paramSkuId, skuId)

        logAnalyticsEvent(eventBought, bundle)
    }

    private fun getHeadingSpaceHeight(): Int {
        // A quarter of the root height, truncated toward zero: 1601 px gives 400.25, stored as
        // 400.
        return (0.25 * rootView.height).toInt()
    }

    /**
     * Assigning the params back, not only changing their height, is what makes the view request a
     * new layout with the new height.
     */
    private fun setHeightTo(view: View, height: Int) {
        val params = view.layoutParams
        params.height = height
        view.layoutParams = params
    }

    /**
     * Copies the id, title, description and formatted price out of SkuDetails, so rows are built
     * from plain strings.
     */
    data class ShopItem(var skuId: String, var name: String, var description: String, var price: String) {
        constructor(sku: SkuDetails) : this(sku.sku, sku.title, sku.description, sku.price)
    }

}
