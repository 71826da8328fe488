/*
 * Checks that WaterstepConfig.init fills every getter from the test resource config.json. It also
 * checks that enable_logging sets both the log level and whether WaterstepLogger writes under the
 * WS tag. Malformed JSON must leave the earlier configuration in place. setUp runs init before
 * each test, so each test starts from the full file, and WaterfallManagerTest reuses configJson.
 */
package com.mopub.waterstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mopub.common.AdFormat;
import com.mopub.common.logging.MoPubLog;
import com.mopub.waterstep.logging.WaterstepLogger;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WaterstepConfigTest {

    /** The configuration that the game passes at start; every key that init reads. */
    static String configJson() throws Exception {
        // Read from the test classpath as UTF-8; try-with-resources closes the stream.
        try (InputStream in = WaterstepConfigTest.class.getResourceAsStream("/config.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Before
    public void setUp() throws Exception {
        WaterstepConfig.init(configJson());
    }

    @Test
    public void initFillsTheConfigurationAndTheLog() throws Exception {
        List<CpmThreshold> banner = WaterstepConfig.getAdFormatCpmThresholds(AdFormat.BANNER);
        assertEquals(2, banner.size());
        assertEquals(1.0, banner.get(0).getCpm(), 0);
        assertEquals(4, banner.get(0).getStepback());
        assertEquals(5.0, banner.get(1).getCpm(), 0);
        assertEquals(3.0, WaterstepConfig.getAdFormatCpmThresholds(AdFormat.INTERSTITIAL).get(0).getCpm(), 0);
        assertEquals(3, WaterstepConfig.getAdFormatCpmThresholds(AdFormat.REWARDED_AD).get(0).getStepback());
        assertEquals(Arrays.asList("facebook"), WaterstepConfig.getExcludeNetworks());
        assertEquals(Arrays.asList("unity"), WaterstepConfig.getAdFormatLatRestrictedNetworks(AdFormat.BANNER));
        assertEquals(Arrays.asList("vungle"), WaterstepConfig.getAdFormatLatRestrictedNetworks(AdFormat.INTERSTITIAL));
        // A format with no LAT-restricted networks gives an empty list, not null.
        assertTrue(WaterstepConfig.getAdFormatLatRestrictedNetworks(AdFormat.REWARDED_AD).isEmpty());
        assertEquals(Boolean.TRUE, WaterstepConfig.getIsUserLat());
        assertEquals(Integer.valueOf(30), WaterstepConfig.getAdTimeout());
        assertEquals(Boolean.TRUE, WaterstepConfig.getEnableLogging());
        // With logging on the level is DEBUG; with it off it is NONE, as checked below.
        assertEquals(MoPubLog.LogLevel.DEBUG, WaterstepConfig.getLogLevel());
        WaterstepLogger.log(WaterstepLogger.LogEvent.FORCE_REFRESH);
        // One FORCE_REFRESH event writes exactly one WS entry.
        assertEquals(1, ShadowLog.getLogsForTag("WS").size());

        WaterstepConfig.init(configJson().replace("\"enable_logging\": true", "\"enable_logging\": false"));
        assertEquals(Boolean.FALSE, WaterstepConfig.getEnableLogging());
        assertEquals(MoPubLog.LogLevel.NONE, WaterstepConfig.getLogLevel());
        WaterstepLogger.log(WaterstepLogger.LogEvent.FORCE_REFRESH);
        // Still one: with logging off, the second FORCE_REFRESH writes nothing.
        assertEquals(1, ShadowLog.getLogsForTag("WS").size());
    }

    @Test
    public void malformedJsonKeepsTheEarlierConfiguration() {
        // The JSON is cut off after ad_timeout, yet init throws nothing, and even enable_logging,
        // which comes before the break, keeps its earlier value true.
        WaterstepConfig.init("{\"enable_logging\": false, \"ad_timeout\": ");
        assertEquals(Boolean.TRUE, WaterstepConfig.getEnableLogging());
        assertEquals(Integer.valueOf(30), WaterstepConfig.getAdTimeout());
        assertEquals(2, WaterstepConfig.getBannerCpmThresholds().size());
    }
}
