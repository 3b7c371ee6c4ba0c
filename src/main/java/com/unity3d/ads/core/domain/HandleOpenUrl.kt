package com.unity3d.ads.core.domain

import android.content.Intent
import com.unity3d.ads.core.data.model.AdObject

/**
 * Defaults are declared here; overrides cannot redeclare them, so callers omitting action, extras
 * or fromUser get ACTION_VIEW, null and false.
 */
interface HandleOpenUrl {
    /**
     * Opens the given URL.
     *
     * @param adObject associated ad.
     * @param url Url to open.
     * @param referrer Referrer value.
     * @param action Intent action, [Intent.ACTION_VIEW] by default.
     * @param extras Optional extras.
     * @param fromUser Whether the request was triggered by the user.
     */
    suspend operator fun invoke(
        adObject: AdObject,
        url: String,
        referrer: String,
        action: String = Intent.ACTION_VIEW,
        extras: Map<String, Any>? = null,
        fromUser: Boolean = false
    )
}
