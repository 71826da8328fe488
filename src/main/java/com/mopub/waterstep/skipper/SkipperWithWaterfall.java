package com.mopub.waterstep.skipper;

import com.mopub.waterstep.waterfall.Waterfall;

/**
 * Base of the Skippers that read the state of the Waterfall they belong to.
 */
public abstract class SkipperWithWaterfall {

  protected final Waterfall waterfall;

  public SkipperWithWaterfall(Waterfall waterfall) {
    this.waterfall = waterfall;
  }
}
