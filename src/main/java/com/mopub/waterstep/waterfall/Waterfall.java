package com.mopub.waterstep.waterfall;

import com.mopub.common.AdFormat;
import com.mopub.waterstep.CpmThreshold;
import com.mopub.waterstep.Verdict;
import com.mopub.waterstep.VerdictExplanation;
import com.mopub.waterstep.WaterstepConfig;
import com.mopub.waterstep.lineitem.LineItem;
import com.mopub.waterstep.skipper.ExcludeNetworkSkipper;
import com.mopub.waterstep.skipper.LatSkipper;
import com.mopub.waterstep.skipper.Skipper;
import com.mopub.waterstep.skipper.StepbackSkipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Store state related to traversing through the waterfall that are shared between Skippers and users
 */
public class Waterfall {

  private static final int NO_STEPBACK = -1;

  // Cache the stepback amounts for historical cpms
  private Map<Double, Integer> cpmToStepback = new HashMap<>();
  private LineItem lastLineItem;
  private VerdictExplanation verdictExplanation;
  private double lastValidCpm;
  private int stepback;
  private long traversalStartTime;
  private int startIndex;
  private AdFormat adFormat;

  // Skippers are consulted in order until one of them returns a final Verdict
  // In a sense this is the Chain of Responsibility pattern
  private final List<Skipper> skippers = new ArrayList<>();

  public Waterfall(AdFormat adFormat) {
    // Initialize Skippers
    if (WaterstepConfig.getIsUserLat()) {
      // Added first so a LAT restriction is decided before other skippers; the LAT flag is read
      // only at construction.
      skippers.add(new LatSkipper(this));
    }

    skippers.add(new ExcludeNetworkSkipper());
    skippers.add(new StepbackSkipper(this));

    this.adFormat = adFormat;
  }

  // Decide how far we need to backtrack based on lastValidCpm and Stepback Threshold
  private int resolveStepbackAmount() {
    // Keyed by exact cpm value and never cleared, so a cpm keeps its first resolved stepback for
    // this Waterfall's lifetime.
    Integer cachedStepback = cpmToStepback.get(lastValidCpm);

    // If the cpm has been visited before, we can fetch the cached result for the stepback
    if (cachedStepback != null) {
      return cachedStepback;
    }

    List<CpmThreshold> thresholds = WaterstepConfig.getAdFormatCpmThresholds(adFormat);

    // Get the largest cpm
    double largestCpmThreshold = thresholds.get(thresholds.size() - 1).getCpm();

    // If the lastValidCpm in Waterfall reaches the largest cpm threshold, there is no stepback
    if (largestCpmThreshold <= lastValidCpm) {
      cpmToStepback.put(lastValidCpm, NO_STEPBACK);
      return NO_STEPBACK;
    }

    // Get the first threshold that exceeds the lastValidCpm in Waterfall
    for (CpmThreshold threshold : thresholds) {
      // CpmThresholds are in order from smallest to largest
      if (threshold.getCpm() > lastValidCpm) {
        int stepbackAmount = threshold.getStepback();
        cpmToStepback.put(lastValidCpm, stepbackAmount);
        return stepbackAmount;
      }
    }

    cpmToStepback.put(lastValidCpm, NO_STEPBACK);
    return NO_STEPBACK;
  }

  /** Getters **/

  public LineItem getLastLineItem() {
    return lastLineItem;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public int getStepback() {
    return stepback;
  }

  public long getTraversalStartTime() {
    return traversalStartTime;
  }

  public VerdictExplanation getVerdictExplanation() {
    return verdictExplanation;
  }

  // Reset the waterfall for new traversal based on the last line item of a successful load
  public void reset(LineItem lineItem) {
    // Uses lastValidCpm, so updateCpm must run before reset for the new load's cpm to count.
    int stepbackAmount = this.resolveStepbackAmount();
    this.lastLineItem = lineItem;
    this.stepback = stepbackAmount;

    if (stepbackAmount == NO_STEPBACK) {
      this.startIndex = 0;
    } else {
      // E.g. waterfall index 10 with stepback 4 restarts at index 6.
      this.startIndex = lineItem.getWaterfallIndex() - stepbackAmount;
    }
  }

  public void setTraversalStartTime(long startTime) {
    this.traversalStartTime = startTime;
  }

  // Figure out if the lineItem should be skipped by asking the Skippers
  public boolean shouldSkip(LineItem lineItem) {
    // Record the traversal start time at the first line item
    if (lineItem.getWaterfallIndex() == 1) {
      // Indices start at 1 here; the time is taken even if that item is then skipped.
      this.traversalStartTime = System.currentTimeMillis();
    }

    boolean shouldSkip = false;

    // Iterate over the Skippers and get back the first definitive Verdict
    for (Skipper skipper : skippers) {
      Verdict verdict = skipper.getVerdict(lineItem);
      // Each skipper overwrites the result and explanation, so if none is final the last skipper's
      // verdict stands.
      shouldSkip = verdict.isShouldSkip();

      // Store the VerdictExplanation for logging purposes
      verdictExplanation = verdict.getVerdictExplanation();

      if (verdict.isFinal()) {
        break;
      }
    }

    return shouldSkip;
  }

  // Update the Cpm in the Waterfall with our latest best known lastValidCpm
  public void updateCpm(String ecpmAsString) {
    try {
      // An unparsable string leaves the previous lastValidCpm in place.
      lastValidCpm = Double.parseDouble(ecpmAsString);
    } catch (NumberFormatException ignored) {
    }
  }
}
