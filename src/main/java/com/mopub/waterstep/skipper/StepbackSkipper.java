package com.mopub.waterstep.skipper;

import com.mopub.waterstep.Verdict;
import com.mopub.waterstep.VerdictExplanation;
import com.mopub.waterstep.lineitem.LineItem;
import com.mopub.waterstep.waterfall.Waterfall;

public class StepbackSkipper extends SkipperWithWaterfall implements Skipper {

  public StepbackSkipper(Waterfall waterfall) {
    super(waterfall);
  }

  @Override
  public Verdict getVerdict(LineItem lineItem) {
    // Line items above the start index that the last reset set are skipped.
    if (lineItem.getWaterfallIndex() < waterfall.getStartIndex()) {
      return new Verdict(true, true, VerdictExplanation.ABOVE_START_INDEX);
    }

    return new Verdict(false, true);
  }
}
