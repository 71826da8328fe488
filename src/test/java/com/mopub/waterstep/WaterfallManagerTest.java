/*
 * Drives WaterfallManager's static calls in the order a host makes them: shouldSkipLineItem for
 * each line item, sendUnityMessageOnLineItemRequest for each one tried, and resetWaterfall when a
 * traversal ends. Decisions are read from the entries logged under the WS tag. Messages to Unity
 * are read from standard output, where UnityPlayer.UnitySendMessage prints each one as a line. The
 * banner test chains traversals, so the start index that one reset sets decides what the next
 * traversal skips.
 */
package com.mopub.waterstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mopub.common.AdFormat;
import com.mopub.waterstep.lineitem.LineItem;
import com.mopub.waterstep.waterfall.Waterfall;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WaterfallManagerTest {

    /**
     * Full network class name; logs and JSON show it as admob.
     */
    private static final String ADMOB = "com.mopub.mobileads.GooglePlayServicesBanner";

    private final PrintStream standardOut = System.out;
    /**
     * Holds what UnityPlayer prints once setUp redirects System.out here, one message per line.
     */
    private final ByteArrayOutputStream unityMessages = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        // As in the game: configured before WaterfallManager is first used.
        WaterstepConfig.init(WaterstepConfigTest.configJson());
        System.setOut(new PrintStream(unityMessages, true));
    }

    @After
    public void tearDown() {
        System.setOut(standardOut);
    }

    /**
     * Messages logged under the WS tag, oldest first, so their indexes follow call order.
     */
    private static List<String> wsLog() {
        return ShadowLog.getLogsForTag("WS").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * facebook is in exclude_networks, unity is LAT-restricted for banners while is_user_lat is
     * true, and admob is neither, so it is tried.
     */
    @Test
    public void skipsExcludedAndLatRestrictedNetworksAndTriesTheRest() throws Exception {
        LineItem facebook = new LineItem(AdFormat.REWARDED_AD, "FacebookRewardedVideo", 1, "rewarded_fb_2");
        LineItem unity = new LineItem(AdFormat.BANNER, "UnityAdsBanner", 1, "banner_unity_1");
        LineItem admob = new LineItem(AdFormat.BANNER, ADMOB, 2, "banner_admob_1");

        assertTrue(WaterfallManager.shouldSkipLineItem(facebook));
        assertTrue(WaterfallManager.shouldSkipLineItem(unity));
        assertFalse(WaterfallManager.shouldSkipLineItem(admob));
        // Each decision logs once; a skip names its reason and shows the network by its short
        // name, as facebook for FacebookRewardedVideo.
        assertEquals("GGI - Ad Format: REWARDED_AD Skipping: 1 (facebook, rewarded_fb_2 Reason:EXCLUDED_NETWORK",
                wsLog().get(0));
        assertEquals("GGI - Ad Format: BANNER Skipping: 1 (unity, banner_unity_1 Reason:LAT_RESTRICTED",
                wsLog().get(1));
        assertEquals("GGI - Ad Format: BANNER Trying: 2 (admob, banner_admob_1)", wsLog().get(2));

        // With is_user_lat false, a banner Waterfall built after this init lets unity through.
        WaterstepConfig.init(WaterstepConfigTest.configJson().replace("\"is_user_lat\": true", "\"is_user_lat\": false"));
        assertFalse(new Waterfall(AdFormat.BANNER).shouldSkip(unity));
    }

    @Test
    public void reportsTheLineItemResultToUnity() {
        // vungle is LAT-restricted for interstitials, but reporting applies no skip rule, so both
        // reports are sent.
        LineItem lineItem = new LineItem(AdFormat.INTERSTITIAL, "VungleInterstitial", 3, "inter_vungle_2.5");
        WaterfallManager.sendUnityMessageOnLineItemRequest(lineItem, true);
        // Built now: after the next report, the duration would be the failed report's.
        String filled = "GGI OnLineItemFilled " + lineItemJson(lineItem);
        WaterfallManager.sendUnityMessageOnLineItemRequest(lineItem, false);

        String[] messages = unityMessages.toString().split("\n");
        assertEquals(filled, messages[0]);
        assertEquals("GGI OnLineItemFailed " + lineItemJson(lineItem), messages[1]);
    }

    // Each report stamps the line item's end time, so its duration is read right after the report.
    private static String lineItemJson(LineItem lineItem) {
        // An interstitial with no earlier fill gives stepback and previous_fill_index 0 and
        // previous_floor null; current_floor 2.5 matches the line name's tail.
        return "{\"ad_type\": \"INTERSTITIAL\", \"stepback\": \"0\", \"fill_index\": \"3\", "
                + "\"previous_fill_index\": \"0\", \"is_lat\": \"true\", \"network\": \"vungle\", "
                + "\"line\": \"inter_vungle_2.5\", \"current_floor\": \"2.5\", \"previous_floor\": \"null\", "
                + "\"duration\": \"" + (lineItem.getEndTime() - lineItem.getStartTime()) + "\"}";
    }

    /**
     * One successful try: not skipped, reported filled, then the traversal closed by a success
     * reset.
     */
    private LineItem fill(int index, String cpm) {
        LineItem lineItem = new LineItem(AdFormat.BANNER, ADMOB, index, "banner_admob_" + cpm);
        assertFalse(WaterfallManager.shouldSkipLineItem(lineItem));
        WaterfallManager.sendUnityMessageOnLineItemRequest(lineItem, true);
        WaterfallManager.resetWaterfall(lineItem, true);
        return lineItem;
    }

    @Test
    public void endOfTraversalReportsTheLoadAndStepsBack() throws Exception {
        assertFalse(WaterfallManager.shouldSkipLineItem(new LineItem(AdFormat.BANNER, ADMOB, 1, "banner_admob_9")));
        fill(10, "0.5");
        // Entries 0 and 1 are the two Trying lines, so the fill report adds no WS entry before
        // Succeeded.
        assertEquals("GGI - Ad Format: BANNER Succeeded at 10 (admob, banner_admob_0.5)", wsLog().get(2));

        // Under the 1.0 threshold, whose stepback is 4: the next traversal starts at index 6.
        long traversalStart = System.currentTimeMillis();
        // Indexes 1 to 5 lie above start index 6, and each gets an ABOVE_START_INDEX skip.
        for (int index = 1; index <= 5; index++) {
            assertTrue(WaterfallManager.shouldSkipLineItem(new LineItem(AdFormat.BANNER, ADMOB, index, "banner_admob_9")));
        }
        assertEquals("GGI - Ad Format: BANNER Skipping: 5 (admob, banner_admob_9 Reason:ABOVE_START_INDEX", wsLog().get(7));
        LineItem sixth = fill(6, "5");
        String[] messages = unityMessages.toString().split("\n");
        // The last line is OnAdLoad, sent by the success reset after index 6's OnLineItemFilled.
        String adLoad = messages[messages.length - 1];
        // previous_fill_index 10 and previous_floor 0.5 come from the earlier traversal; stepback
        // 4 is what moved this traversal's start to 6.
        assertTrue(adLoad, adLoad.startsWith("GGI OnAdLoad {\"ad_type\": \"BANNER\", \"stepback\": \"4\", \"fill_index\": \"6\", "
                + "\"previous_fill_index\": \"10\", \"is_lat\": \"true\", \"network\": \"admob\", "
                + "\"line\": \"banner_admob_5\", \"current_floor\": \"5\", \"previous_floor\": \"0.5\", "));
        // total_duration runs from the traversal's start, so it is at least index 6's own duration
        // and at most the time since traversalStart, which was read before index 1 was checked.
        long totalDuration = new JSONObject(adLoad.substring("GGI OnAdLoad ".length())).getLong("total_duration");
        assertTrue(totalDuration >= sixth.getEndTime() - sixth.getStartTime());
        assertTrue(totalDuration <= sixth.getEndTime() - traversalStart);

        // At the largest threshold there is no stepback: the next traversal starts from the top.
        LineItem first = new LineItem(AdFormat.BANNER, ADMOB, 1, "banner_admob_9");
        // Index 1 is tried again; the reset with false then ends this traversal as a failure.
        assertFalse(WaterfallManager.shouldSkipLineItem(first));
        WaterfallManager.resetWaterfall(first, false);
        assertEquals("GGI - Ad Format: BANNER Failed to load ad.", wsLog().get(wsLog().size() - 1));
    }
}
