package app.ads.screen

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.core.R
import app.util.runDelayed
import com.android.billingclient.api.ProductDetails
import shop.billing.Product
import shop.billing.PurchaseError
import shop.billing.PurchaseState
import shop.billing.ShopItem
import app.dialog.ConfirmDialogData
import app.dialog.ConfirmDialogScreen
import ee.britebex.android.ui.titledlayout.TitledLayout
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.loadingview.LoadingView
import ee.britebex.android.view.text.TextView
import theme.Theme

/**
 * A shop screen that lists one row per sku in the order of orderedSkus. Skus that are also in
 * previewSkus get a preview button, which hands the item to onShopItemClick.
 */
abstract class ShopFragment(private val orderedSkus: List<String>, private val previewSkus: Set<String> = emptySet(), args: AdScreenArgs, theme: Theme) : BaseAdScreen(args, theme) {

  companion object {
    private val TAG = ShopFragment::class.java.simpleName
  }

  /**
   * Maps each skuId to its inflated row, so billing callbacks can find that row's buy button and
   * spinner. Re-adding a sku overwrites its entry.
   */
  private val itemViews = HashMap<String, View>()

  private lateinit var titledLayout: TitledLayout
  private lateinit var contentLayout: View
  private lateinit var itemsLayout: LinearLayout
  private lateinit var messageView: TextView
  private lateinit var loadingView: LoadingView
  private lateinit var restoreButton: ThemeableButton
  /**
   * Set once loadItems gets past the querying check. While it is false, onResume and
   * onProductsLoaded call loadItems again; while it is true, retryLoad is allowed to run.
   */
  private var loadingStarted = false

  private val layoutId = R.layout.shop_screen

  /**
   * Inflates the row without attaching it, so it can be filled in before addView at the end. The
   * buy button's state comes from the current purchase record for the sku.
   */
  private fun addItemView(item: ShopItem) {
    val inflater = context.layoutInflater
    val view = inflater.inflate(R.layout.shop_item, itemsLayout, false)

    itemViews[item.skuId] = view

    val nameView = view.findViewById<View>(R.id.shop_item_name) as TextView
    val priceView = view.findViewById<View>(R.id.shop_item_description) as TextView
    val button = view.findViewById<View>(R.id.shop_item_buy_button) as ThemeableButton
    val previewButton = view.findViewById<View>(R.id.shop_item_preview_button) as ThemeableButton
    val loading = view.findViewById<View>(R.id.shop_item_loading) as LoadingView

    registerThemeables(nameView, priceView, previewButton, button, loading)

    nameView.text = item.shortName
    priceView.text = item.description
    loading.setRunning(false)

    if (previewSkus.contains(item.skuId)) {
      previewButton.visibility = View.VISIBLE
      previewButton.setOnClickListener {
        onShopItemClick(item)
      }
    }

    val purchase = billingManager.getPurchase(item.skuId)
    // A sku with no purchase record counts as MISSING, so only that case gets a clickable buy
    // button.
    when (purchase?.status ?: PurchaseState.MISSING) {
      PurchaseState.PURCHASED -> {
        button.text = context.getString(R.string.shop_purchased)
        button.setLocked(true)
      }
      PurchaseState.MISSING   -> {
        // item.price fills the placeholder in the localized button format.
        button.text = String.format(context.getString(R.string.shop_buy_button_format), item.price)
        button.setOnClickListener {
          trackBuyClicked(item.skuId)
          billingManager.purchase(item.skuId, context)
          // The button fades to INVISIBLE rather than GONE, so the row keeps its layout while the
          // spinner fades in over 0 and starts. onPurchaseFailed or updateProductView later fade
          // the button back in.
          fadeOut(it, hide = false)
          fadeIn(loading, 0) { loading.start() }
        }
      }
      PurchaseState.PENDING   -> {
        button.text = context.getString(R.string.shop_pending)
        button.setLocked(true)
      }
    }

    itemsLayout.addView(view)
  }

  /**
   * Hook for subclasses, reached only from preview buttons; the default does nothing.
   */
  protected open fun onShopItemClick(shopItem: ShopItem) {}

  override val layoutResId = layoutId

  /**
   * Retries on every resume until a load has started, for example after loadItems returned early
   * because the billing client was still querying.
   */
  override fun onResume() {
    super.onResume()
    if (!loadingStarted) {
      context.runOnUiThread {
        loadItems()
      }
    }
  }

  /**
   * Uses the same guard as onResume. The products argument is ignored, because loadItems reads its
   * items from billingManager.
   */
  override fun onProductsLoaded(products: List<ProductDetails>) {
    if (!loadingStarted) {
      context.runOnUiThread {
        loadItems()
      }
    }
  }

  /**
   * Sets VISIBLE and alpha 0 before animating, so the fade starts from fully transparent even if
   * the view was hidden. The end action pins alpha to 1 and then runs onEnd.
   */
  @Suppress("SameParameterValue")
  private fun fadeIn(view: View, duration: Long = 300, onEnd: (() -> Unit)? = null) {
    view.visibility = View.VISIBLE
    view.alpha = 0f
    view
      .animate()
      .alpha(1f)
      .setDuration(duration)
      .withEndAction {
        view.alpha = 1f
        onEnd?.invoke()
      }
      .start()
  }

  /**
   * With hide true the view ends as GONE and frees its layout space; with false it ends as
   * INVISIBLE and keeps that space.
   */
  @Suppress("SameParameterValue")
  private fun fadeOut(view: View, duration: Long = 300, hide: Boolean = false, onEnd: (() -> Unit)? = null) {
    view.visibility = View.VISIBLE
    view.alpha = 1f
    view
      .animate()
      .alpha(0f)
      .setDuration(duration)
      .withEndAction {
        view.alpha = 0f
        view.visibility = if (hide) View.GONE else View.INVISIBLE
        onEnd?.invoke()
      }
      .start()
  }

  /**
   * Only PRODUCT_MISSING produces text. Payment failures and user cancellations return null, and
   * showPurchaseFailure shows no dialog for null.
   */
  private fun getFailureMessage(failure: PurchaseError): String? = when (failure) {
    PurchaseError.PRODUCT_MISSING -> String.format(context.getString(R.string.shop_purchase_failure), context.getString(R.string.shop_product_missing))
    PurchaseError.PAYMENT_FAILED  -> null
    PurchaseError.USER_CANCELLED  -> null
  }

  /**
   * Must run before any lateinit view is used, which is why onViewCreated calls it first.
   */
  private fun bindViews() {
    titledLayout = findViewById(R.id.shop_titled_layout) as TitledLayout
    contentLayout = findViewById(R.id.shop_content_layout)
    itemsLayout = findViewById(R.id.shop_items_layout) as LinearLayout
    messageView = findViewById(R.id.shop_message) as TextView
    loadingView = findViewById(R.id.shop_loading) as LoadingView
    restoreButton = findViewById(R.id.shop_restore_button) as ThemeableButton
  }

  private fun trackBought(skuId: String) {
    logEvent("bought", Bundle().apply { putString("sku_id", skuId) })
  }

  private fun trackBuyClicked(skuId: String) {
    logEvent("buy_clicked", Bundle().apply { putString("sku_id", skuId) })
  }

  /**
   * When no row exists for the sku, only the failure dialog is shown. Otherwise, once
   * startWithCallback calls back, the spinner fades out to GONE and the buy button fades back in
   * for another try.
   */
  override fun onPurchaseFailed(skuId: String, failure: PurchaseError) {
    val view = itemViews[skuId] ?: return showPurchaseFailure(failure)
    val button = view.findViewById<View>(R.id.shop_item_buy_button) as ThemeableButton
    val loading = view.findViewById<View>(R.id.shop_item_loading) as LoadingView

    loading.startWithCallback {
      fadeOut(loading, 0, true) {
        fadeIn(button)
      }
    }
    showPurchaseFailure(failure)
  }

  /**
   * The order matters: views are bound, then themed, then the restore handler is attached, and
   * only then does the first load run.
   */
  override fun onViewCreated() {
    bindViews()
    registerViewThemeables()
    restoreButton.setOnClickListener {
      retryLoad()
    }
    loadItems()
  }

  /**
   * Walks the skus in display order and skips any with no purchase record, so rows for unbought
   * items stay untouched.
   */
  override fun onPurchasesUpdated() {
    orderedSkus.mapNotNull { billingManager.getPurchase(it) }.forEach { product ->
      updateProductView(product)
    }
  }

  private fun updateProductView(product: Product) {
    val skuId = product.skuId
    // Products with no item view are ignored; for the rest trackBought fires on every update of
    // a completed purchase.
    itemViews[skuId]?.let {
      val button = it.findViewById<View>(R.id.shop_item_buy_button) as ThemeableButton
      val loading = it.findViewById<View>(R.id.shop_item_loading) as LoadingView

      // Any status other than PURCHASED shows the pending label. The button is locked in both
      // cases.
      val buttonStringId = when (product.status) {
        PurchaseState.PURCHASED -> R.string.shop_purchased
        else                    -> R.string.shop_pending
      }
      button.text = context.getString(buttonStringId)
      button.setLocked(true)
      loading.startWithCallback {
        fadeOut(loading, 0, true) {
          fadeIn(button)
        }
      }
      if (product.status == PurchaseState.PURCHASED) trackBought(skuId)
    }
  }

  /**
   * Rebuilds all rows in orderedSkus order. Skus missing from items are skipped, and items whose
   * sku is not in orderedSkus never appear. For example, orderedSkus [a, b, c] with items {c, a}
   * gives rows a then c.
   */
  private fun showItems(items: Map<String, ShopItem>) {
    itemsLayout.removeAllViews()
    orderedSkus.forEach { skuId ->
      items[skuId]?.let { addItemView(it) }
    }
    fadeOut(loadingView)
    fadeIn(contentLayout)
  }

  private fun registerViewThemeables() {
    registerThemeables(
      titledLayout,
      messageView,
      loadingView,
      restoreButton
    )
  }

  /**
   * Fades out only views that are currently visible. onDone runs after the loading view has
   * finished fading in.
   */
  private fun hideForLoading(onDone: (() -> Unit)?) {
    if (messageView.visibility == View.VISIBLE) fadeOut(messageView)
    if (contentLayout.visibility == View.VISIBLE) fadeOut(contentLayout)
    fadeIn(loadingView, onEnd = onDone)
  }

  private fun showMessage(text: String) {
    messageView.text = text
    fadeOut(loadingView)
    fadeIn(messageView)
  }

  private fun showPurchaseFailure(failure: PurchaseError) {
    // A null message means no dialog is shown.
    val message = getFailureMessage(failure) ?: return
    displayPrompt(ConfirmDialogScreen(promptArgs, ConfirmDialogData(
      getString(R.string.shop_failure_title),
      null,
      null,
      message = message
    ), theme))
  }

  private fun retryLoad() {
    // Retry is ignored until a load has started; clearing the flag lets onResume load again.
    if (!loadingStarted) return
    loadingStarted = false
    titledLayout.scrollToTop()
    // The refresh is held back until hideForLoading has faded in the loading view, and then
    // delayed again by runDelayed(1000).
    loadingView.start()
    hideForLoading {
      runDelayed(1000) {
        // Ask the billing client to refresh itself
        billingManager.refresh()
      }
    }
  }

  private fun loadItems() {
    // Returns without setting loadingStarted, so the next onResume tries loading again.
    if (billingManager.isQuerying()) return

    loadingStarted = true
    // A null result means the load failed; an empty map means there are no items. Both show a
    // message instead of rows and leave loadingStarted true, so after that only the restore button
    // retries.
    val list = billingManager.getSkuItems()
    val itemMap = list?.associateBy { it.skuId }

    if (itemMap == null || itemMap.isEmpty()) {
      showMessage(getString(if (itemMap == null) R.string.shop_load_failed else R.string.shop_no_items))
      return
    }

    showItems(itemMap)
  }
}
