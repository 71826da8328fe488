package com.mopub.waterstep.skipper;

import com.mopub.waterstep.Verdict;
import com.mopub.waterstep.VerdictExplanation;
import com.mopub.waterstep.WaterstepConfig;
import com.mopub.waterstep.lineitem.LineItem;

public class ExcludeNetworkSkipper implements Skipper {

  @Override
  public Verdict getVerdict(LineItem lineItem) {
    // An excluded network gets a final skip; any other gets a non-final no-skip.
    if (WaterstepConfig.getExcludeNetworks().contains(lineItem.getNetwork())) {
      return new Verdict(true, true, VerdictExplanation.EXCLUDED_NETWORK);
    }

    return new Verdict(false, false);
  }
}
