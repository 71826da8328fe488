/*
 * Helpers that pick a per-ad-format value, map an adapter class name to a short network key, turn
 * epoch milliseconds into a Date, and build JSON text for messages to Unity. The line-item and
 * ad-load builders write flat objects whose values all appear as quoted strings, and
 * convertUnityMessageToJsonString wraps such text in an "event"/"data" envelope. The functions
 * share no state and can be called in any order.
 */
package com.mopub.waterstep

import com.mopub.common.AdFormat
import com.mopub.waterstep.lineitem.AdLoadForUnity
import com.mopub.waterstep.lineitem.LineItemForUnity
import org.json.JSONObject
import java.util.Date

/**
 * Returns one of the three supplied values for BANNER, INTERSTITIAL or REWARDED_AD; any other
 * AdFormat throws IllegalArgumentException, so callers may only pass these three formats.
 */
internal fun <T> resolveValueFromAdFormat(
    adFormat: AdFormat,
    bannerValue: T,
    interstitialValue: T,
    rewardedValue: T
): T {
    return when (adFormat) {
        AdFormat.BANNER -> bannerValue
        AdFormat.INTERSTITIAL -> interstitialValue
        AdFormat.REWARDED_AD -> rewardedValue
        else -> throw IllegalArgumentException("No value defined for $adFormat")
    }
}

/**
 * The checks run top to bottom and the first substring match wins, so a name containing both
 * "Unity" and "Vungle" yields "unity". Matching is case-sensitive, and a name that matches no
 * check returns "mopub".
 */
internal fun resolveNetworkName(networkName: String): String {
    var value = "mopub"

    if (networkName.contains("AdColony")) {
        value = "adcolony"
    } else if (networkName.contains("GooglePlay")) {
        value = "admob"
    } else if (networkName.contains("AppLovin")) {
        value = "applovin"
    } else if (networkName.contains("Yandex")) {
        value = "blockID"
    } else if (networkName.contains("Inneractive")) {
        value = "fyber"
    } else if (networkName.contains("MyTarget")) {
        value = "mytarget"
    } else if (networkName.contains("mobfox")) {
        value = "mobfox"
    } else if (networkName.contains("Verizon")) {
        value = "verizon"
    } else if (networkName.contains("Chartboost")) {
        value = "chartboost"
    } else if (networkName.contains("Facebook")) {
        value = "facebook"
    } else if (networkName.contains("IronSource")) {
        value = "ironsource"
    } else if (networkName.contains("Tapjoy")) {
        value = "tapjoy"
    } else if (networkName.contains("Unity")) {
        value = "unity"
    } else if (networkName.contains("Vungle")) {
        value = "vungle"
    } else if (networkName.contains("InMobi")) {
        value = "inmobi"
    } else if (networkName.contains("Mintegral")) {
        value = "mintegral"
    } else if (networkName.contains("Soma") || networkName.contains("Smaato")) {
        value = "smaato"
    } else if (networkName.contains("Fyber")) {
        value = "Fyber"
    } else if (networkName.contains("Presage")) {
        value = "presage"
    } else if (networkName.contains("Pangle")) {
        value = "pangle"
    }

    return value
}


/**
 * The argument is read as milliseconds since the Unix epoch, as java.util.Date expects; for
 * example, 1000 gives one second past the epoch.
 */
fun epochToDate(epoch: Long): Date {
    return Date(epoch)
}

/**
 * Every field, numbers and booleans included, is emitted inside quotes; for example, a fillIndex
 * of 3 becomes "fill_index": "3".
 */
fun convertLineItemForUnityToJsonString(lineItem: LineItemForUnity): String {

    return "" +
            "{" +
            "\"ad_type\": \"" + lineItem.adType + "\", " +
            "\"stepback\": \"" + lineItem.stepback + "\", " +
            "\"fill_index\": \"" + lineItem.fillIndex + "\", " +
            "\"previous_fill_index\": \"" + lineItem.previousFillIndex + "\", " +
            "\"is_lat\": \"" + lineItem.isLat + "\", " +
            "\"network\": \"" + lineItem.network + "\", " +
            "\"line\": \"" + lineItem.lineItemName + "\", " +
            "\"current_floor\": \"" + lineItem.currentFloor + "\", " +
            "\"previous_floor\": \"" + lineItem.previousFloor + "\", " +
            "\"duration\": \"" + lineItem.duration + "\"" +
            "}"
}

/**
 * Uses the same keys and order as the line-item builder and adds a trailing "total_duration" key.
 */
fun convertAdLoadForUnityToJsonString(adLoad: AdLoadForUnity): String {

    return "" +
            "{" +
            "\"ad_type\": \"" + adLoad.adType + "\", " +
            "\"stepback\": \"" + adLoad.stepback + "\", " +
            "\"fill_index\": \"" + adLoad.fillIndex + "\", " +
            "\"previous_fill_index\": \"" + adLoad.previousFillIndex + "\", " +
            "\"is_lat\": \"" + adLoad.isLat + "\", " +
            "\"network\": \"" + adLoad.network + "\", " +
            "\"line\": \"" + adLoad.lineItemName + "\", " +
            "\"current_floor\": \"" + adLoad.currentFloor + "\", " +
            "\"previous_floor\": \"" + adLoad.previousFloor + "\", " +
            "\"duration\": \"" + adLoad.duration + "\", " +
            "\"total_duration\": \"" + adLoad.totalDuration + "\"" +
            "}"
}

/**
 * data is wrapped as a quoted and escaped JSON string value, so an already-built JSON object ends
 * up nested as text, not as an object.
 */
fun convertUnityMessageToJsonString(event: String, data: String): String {

    // The event text is placed between quotes as it is, while JSONObject.quote adds the
    // surrounding quotes to data and escapes its quotes, backslashes and control characters.
    return "" +
            "{" +
            "\"event\": \"" + event + "\", " +
            "\"data\": " + JSONObject.quote(data) +
            "}"
}
