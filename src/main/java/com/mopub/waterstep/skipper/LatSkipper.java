/*
 * Marks a line item for skipping when its network appears in the LAT-restricted network list that
 * WaterstepConfig holds for that item's ad format.
 */
package com.mopub.waterstep.skipper;

import com.mopub.waterstep.Verdict;
import com.mopub.waterstep.VerdictExplanation;
import com.mopub.waterstep.WaterstepConfig;
import com.mopub.waterstep.lineitem.LineItem;
import com.mopub.waterstep.waterfall.Waterfall;

public class LatSkipper extends SkipperWithWaterfall implements Skipper {

  public LatSkipper(Waterfall waterfall) {
    super(waterfall);
  }

  private boolean isNetworkLatRestricted(LineItem lineItem) {
    return WaterstepConfig.getAdFormatLatRestrictedNetworks(lineItem.getAdFormat()).contains(lineItem.getNetwork());
  }

  @Override
  public Verdict getVerdict(LineItem lineItem) {
    if (isNetworkLatRestricted(lineItem)) {
      return new Verdict(true, true, VerdictExplanation.LAT_RESTRICTED);
    }

    // Any other network gets a verdict with both flags false.
    return new Verdict(false, false);
  }
}
