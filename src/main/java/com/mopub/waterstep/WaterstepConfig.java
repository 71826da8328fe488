/*
 * Process-wide static configuration for the waterstep logic, filled from a JSON string by init.
 * init reads the logging flag, the per-format CPM threshold lists, the excluded networks, the
 * per-format LAT-restricted network lists, the user LAT flag and an ad timeout.
 * getAdFormatCpmThresholds and getAdFormatLatRestrictedNetworks select the list for a given
 * AdFormat. Threshold lists parsed by init come back sorted by ascending CPM. The getters return
 * the stored lists themselves, and the setters store the given reference as is, so callers and
 * this class share the same list objects.
 */
package com.mopub.waterstep;

import com.mopub.common.AdFormat;
import com.mopub.common.logging.MoPubLog;
import com.mopub.waterstep.logging.WaterstepLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterstepConfig {

    /**
     * Null until init reads ad_timeout successfully or setAdTimeout is called.
     */
    private static Integer adTimeout;
    /**
     * The lists start empty, so the per-format lookups return an empty list rather than null
     * before init runs.
     */
    private static List<CpmThreshold> bannerCpmThresholds = new ArrayList<>();
    private static List<CpmThreshold> interstitialCpmThresholds = new ArrayList<>();
    private static List<CpmThreshold> rewardedCpmThresholds = new ArrayList<>();
    private static List<String> bannerLatRestrictedNetworks = new ArrayList<>();
    private static List<String> interstitialLatRestrictedNetworks = new ArrayList<>();
    private static List<String> rewardedLatRestrictedNetworks = new ArrayList<>();
    private static List<String> excludeNetworks = new ArrayList<>();
    /**
     * Boxed flags stay null until set. LineItemForUnity unboxes isUserLat, so isUserLat must be
     * set by init or setIsUserLat before one is built from a waterfall.
     */
    private static Boolean enableLogging;
    private static Boolean isUserLat;

    /**
     * enableLog mirrors enableLogging as a primitive, and init derives logLevel from it;
     * setEnableLog changes only this field, not logLevel, enableLogging or the logger.
     */
    private static boolean enableLog;
    private static MoPubLog.LogLevel logLevel;

    public static List<CpmThreshold> getAdFormatCpmThresholds(AdFormat adFormat) {
        return UtilsKt.resolveValueFromAdFormat(adFormat, bannerCpmThresholds, interstitialCpmThresholds,
                rewardedCpmThresholds);
    }

    public static List<String> getAdFormatLatRestrictedNetworks(AdFormat type) {
        return UtilsKt.resolveValueFromAdFormat(type, bannerLatRestrictedNetworks,
                interstitialLatRestrictedNetworks, rewardedLatRestrictedNetworks);
    }

    public static Integer getAdTimeout() {
        return adTimeout;
    }

    public static List<CpmThreshold> getBannerCpmThresholds() {
        return bannerCpmThresholds;
    }

    public static List<String> getBannerLatRestrictedNetworks() {
        return bannerLatRestrictedNetworks;
    }

    public static Boolean getEnableLogging() {
        return enableLogging;
    }

    public static List<String> getExcludeNetworks() {
        return excludeNetworks;
    }

    public static List<CpmThreshold> getInterstitialCpmThresholds() {
        return interstitialCpmThresholds;
    }

    public static List<String> getInterstitialLatRestrictedNetworks() {
        return interstitialLatRestrictedNetworks;
    }

    public static Boolean getIsUserLat() {
        return isUserLat;
    }

    public static MoPubLog.LogLevel getLogLevel() {
        return logLevel;
    }

    public static List<CpmThreshold> getRewardedCpmThresholds() {
        return rewardedCpmThresholds;
    }

    public static List<String> getRewardedLatRestrictedNetworks() {
        return rewardedLatRestrictedNetworks;
    }

    /**
     * initialize waterstepConfig
     */
    public static void init(String jsonString) {
        // Keys are read in the order below, and a missing or mistyped key throws JSONException,
        // which is caught here. Fields assigned before the failing key keep their new values, and
        // later ones keep their old values. For example, if exclude_networks is missing, logging
        // and the three threshold lists are updated, but the network lists, LAT flag and timeout
        // are not. Malformed jsonString text fails at the first line and changes nothing.
        try {
            JSONObject waterstepConfigJsonObject = new JSONObject(jsonString);

            enableLog = waterstepConfigJsonObject.getBoolean("enable_logging");
            enableLogging = enableLog;
            // DEBUG when logging is on, NONE otherwise; init only stores this value for
            // getLogLevel and sets nothing else with it.
            logLevel = enableLog ? MoPubLog.LogLevel.DEBUG : MoPubLog.LogLevel.NONE;
            // The logger is switched on or off before any list is parsed, so it changes even when
            // a later key fails.
            WaterstepLogger.setIsEnabled(enableLog);

            bannerCpmThresholds = jsonArrayToCpmThresholdList(waterstepConfigJsonObject.getJSONArray("banner_cpm_thresholds"));
            interstitialCpmThresholds = jsonArrayToCpmThresholdList(waterstepConfigJsonObject.getJSONArray("interstitial_cpm_thresholds"));
            rewardedCpmThresholds = jsonArrayToCpmThresholdList(waterstepConfigJsonObject.getJSONArray("rewarded_cpm_thresholds"));
            excludeNetworks = jsonArrayToList(waterstepConfigJsonObject.getJSONArray("exclude_networks"));
            bannerLatRestrictedNetworks = jsonArrayToList(waterstepConfigJsonObject.getJSONArray("banner_lat_restricted_networks"));
            interstitialLatRestrictedNetworks = jsonArrayToList(waterstepConfigJsonObject.getJSONArray("interstitial_lat_restricted_networks"));
            rewardedLatRestrictedNetworks = jsonArrayToList(waterstepConfigJsonObject.getJSONArray("rewarded_lat_restricted_networks"));
            isUserLat = waterstepConfigJsonObject.getBoolean("is_user_lat");
            adTimeout = waterstepConfigJsonObject.getInt("ad_timeout");
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * utility method to convert json array to cpm threshold list
     */
    public static List<CpmThreshold> jsonArrayToCpmThresholdList(JSONArray jsonArray) {
        List<CpmThreshold> resultList = new ArrayList<>();
        JSONObject jsonObject;
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is handled in its own try, so an element that is not an object, or that
            // lacks a numeric cpm or an integer stepback, is dropped with a printed stack trace
            // and the rest are still read.
            try {
                jsonObject = jsonArray.getJSONObject(i);
                double cpm = jsonObject.getDouble("cpm");
                int stepback = jsonObject.getInt("stepback");
                resultList.add(new CpmThreshold(cpm, stepback));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sorts by CpmThreshold.compareTo, which is ascending CPM: cpms [5.0, 1.0, 3.0] come out
        // as [1.0, 3.0, 5.0]. Collections.sort is stable, so equal CPMs keep their JSON order.
        Collections.sort(resultList);
        return resultList;
    }

    /**
     * utility method to convert json array to list of string
     */
    public static List<String> jsonArrayToList(JSONArray jsonArray) {
        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An element that makes getString throw is skipped with a printed stack trace, so
                // the result can be shorter than the array.
                resultList.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    public static void setAdTimeout(Integer adTimeout) {
        WaterstepConfig.adTimeout = adTimeout;
    }

    /**
     * The list is stored unsorted; unlike init, nothing here sorts it by CPM.
     */
    public static void setBannerCpmThresholds(List<CpmThreshold> bannerCpmThresholds) {
        WaterstepConfig.bannerCpmThresholds = bannerCpmThresholds;
    }

    public static void setBannerLatRestrictedNetworks(List<String> bannerLatRestrictedNetworks) {
        WaterstepConfig.bannerLatRestrictedNetworks = bannerLatRestrictedNetworks;
    }

    public static void setEnableLog(boolean enableLog) {
        WaterstepConfig.enableLog = enableLog;
    }

    public static void setEnableLogging(Boolean enableLogging) {
        WaterstepConfig.enableLogging = enableLogging;
    }

    public static void setExcludeNetworks(List<String> excludeNetworks) {
        WaterstepConfig.excludeNetworks = excludeNetworks;
    }

    public static void setInterstitialCpmThresholds(List<CpmThreshold> interstitialCpmThresholds) {
        WaterstepConfig.interstitialCpmThresholds = interstitialCpmThresholds;
    }

    public static void setInterstitialLatRestrictedNetworks(List<String> interstitialLatRestrictedNetworks) {
        WaterstepConfig.interstitialLatRestrictedNetworks = interstitialLatRestrictedNetworks;
    }

    public static void setIsUserLat(Boolean isUserLat) {
        WaterstepConfig.isUserLat = isUserLat;
    }

    public static void setRewardedCpmThresholds(List<CpmThreshold> rewardedCpmThresholds) {
        WaterstepConfig.rewardedCpmThresholds = rewardedCpmThresholds;
    }

    public static void setRewardedLatRestrictedNetworks(List<String> rewardedLatRestrictedNetworks) {
        WaterstepConfig.rewardedLatRestrictedNetworks = rewardedLatRestrictedNetworks;
    }
}
