/*
 * Static entry points that route each line item to one of three per-format waterfalls (banner,
 * interstitial or rewarded) and report results to Unity through UnitySendMessage on the "GGI"
 * object. shouldSkipLineItem asks the matching waterfall whether to skip an item; if the item is
 * tried, its CPM is pushed into that waterfall with updateCpm. sendUnityMessageOnLineItemRequest
 * stamps the item's end time and posts a filled or failed message. resetWaterfall posts an ad-load
 * message on success, logs the outcome, then resets the waterfall with that item. The three
 * waterfalls are static, so every caller in the process shares their state.
 */
package com.mopub.waterstep;

import com.mopub.common.AdFormat;
import com.mopub.waterstep.lineitem.AdLoadForUnity;
import com.mopub.waterstep.lineitem.LineItem;
import com.mopub.waterstep.lineitem.LineItemForUnity;
import com.mopub.waterstep.logging.WaterstepLogger;
import com.mopub.waterstep.waterfall.Waterfall;
import com.unity3d.player.UnityPlayer;

public class WaterfallManager {

    /**
     * One waterfall per ad format, created once when the class loads and shared by every method
     * here.
     */
    private static final Waterfall BANNER_WATERFALL = new Waterfall(AdFormat.BANNER);
    private static final Waterfall INTERSTITIAL_WATERFALL = new Waterfall(AdFormat.INTERSTITIAL);
    private static final Waterfall REWARDED_WATERFALL = new Waterfall(AdFormat.REWARDED_AD);

    private static Waterfall getAdFormatWaterfall(AdFormat adFormat) {
        // Arguments go in banner, interstitial, rewarded order, matching the order
        // resolveValueFromAdFormat takes them.
        return UtilsKt.resolveValueFromAdFormat(adFormat, BANNER_WATERFALL, INTERSTITIAL_WATERFALL, REWARDED_WATERFALL);
    }

    private static void handleNonSkippedLineItem(LineItem lineItem) {
        getAdFormatWaterfall(lineItem.getAdFormat()).updateCpm(lineItem.getCpm());
    }

    public static void resetWaterfall(LineItem lineItem, boolean success) {
        if (lineItem == null) {
            return;
        }
        Waterfall waterfall = getAdFormatWaterfall(lineItem.getAdFormat());
        if (success) {
            // The JSON is built and sent here, before the reset below, so it reflects the
            // waterfall's state and traversal start time as they were before the reset.
            sendUnityMessageOnAdLoad(
                    new AdLoadForUnity(waterfall, lineItem, waterfall.getTraversalStartTime()));

            WaterstepLogger.log(WaterstepLogger.LogEvent.SUCCESS, String.valueOf(lineItem.getAdFormat()),
                    String.valueOf(lineItem.getWaterfallIndex()), lineItem.getNetwork(),
                    lineItem.getAdGroupName());
        } else {
            WaterstepLogger.log(WaterstepLogger.LogEvent.FAIL, String.valueOf(lineItem.getAdFormat()));
        }
        // The reset runs on both success and failure, always after logging.
        waterfall.reset(lineItem);
    }

    public static void sendUnityMessageOnAdLoad(AdLoadForUnity adLoadForUnity) {
        UnityPlayer.UnitySendMessage("GGI", "OnAdLoad", adLoadForUnity.convertToJsonString());
    }

    public static void sendUnityMessageOnLineItemRequest(LineItem lineItem, boolean success) {
        if (lineItem == null) {
            return;
        }
        // The end time must be stamped before LineItemForUnity is built, because its duration is
        // endTime minus startTime.
        lineItem.setEndTime(System.currentTimeMillis());
        // The waterfall's last line item at this moment supplies the previous fill index and floor
        // in the message.
        LineItemForUnity lineItemForUnity = new LineItemForUnity(
                getAdFormatWaterfall(lineItem.getAdFormat()), lineItem);
        if (success) {
            UnityPlayer.UnitySendMessage("GGI", "OnLineItemFilled", lineItemForUnity.convertToJsonString());
        } else {
            UnityPlayer.UnitySendMessage("GGI", "OnLineItemFailed", lineItemForUnity.convertToJsonString());
        }
    }

    /**
     * Check whether to skip the line item.
     *
     * @param lineItem the line item to check
     * @return True if the line item should be skipped, false otherwise
     */
    public static boolean shouldSkipLineItem(LineItem lineItem) {
        Waterfall waterfall = getAdFormatWaterfall(lineItem.getAdFormat());
        if (waterfall.shouldSkip(lineItem)) {
            WaterstepLogger.log(WaterstepLogger.LogEvent.SKIPPING_LINE_ITEM, lineItem.getAdFormat(),
                    lineItem.getWaterfallIndex(), lineItem.getNetwork(), lineItem.getAdGroupName(),
                    waterfall.getVerdictExplanation());

            return true;
        }

        WaterstepLogger.log(WaterstepLogger.LogEvent.TRYING_LINE_ITEM, lineItem.getAdFormat(),
                lineItem.getWaterfallIndex(), lineItem.getNetwork(), lineItem.getAdGroupName());

        // Only tried items feed their CPM into the waterfall; a skipped item returns above and
        // leaves it unchanged.
        handleNonSkippedLineItem(lineItem);
        return false;
    }
}
