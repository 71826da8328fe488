import com.mopub.common.AdFormat;
import com.mopub.waterstep.WaterfallManager;
import com.mopub.waterstep.WaterstepConfig;
import com.mopub.waterstep.lineitem.LineItem;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the hosts' part: Unity configures the plug-in from -Dconfig, then the ad SDK walks the
 * waterfall of -Dlineitems, one line item a line: format index network adGroupName fills.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterstepExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        WaterstepConfig.init(new String(Files.readAllBytes(Paths.get(System.getProperty("config")))));

        LineItem lastTried = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("lineitems")))) {
            if (line.isBlank()) {
                continue;
            }
            String[] fields = line.trim().split("\\s+");
            LineItem lineItem = new LineItem(AdFormat.valueOf(fields[0]), fields[2], Integer.parseInt(fields[1]), fields[3]);
            if (lineItem.getWaterfallIndex() == 1) {
                // A new traversal: the one before ended without a fill.
                WaterfallManager.resetWaterfall(lastTried, false);
                lastTried = null;
            }
            if (WaterfallManager.shouldSkipLineItem(lineItem)) {
                continue;
            }
            boolean fills = Boolean.parseBoolean(fields[4]);
            WaterfallManager.sendUnityMessageOnLineItemRequest(lineItem, fills);
            if (fills) {
                WaterfallManager.resetWaterfall(lineItem, true);
                lastTried = null;
            } else {
                lastTried = lineItem;
            }
        }
        WaterfallManager.resetWaterfall(lastTried, false);
    }
}
