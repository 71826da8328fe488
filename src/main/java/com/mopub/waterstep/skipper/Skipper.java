/*
 * Gives a line item a Verdict: skip or not, and whether final.
 */
package com.mopub.waterstep.skipper;

import com.mopub.waterstep.Verdict;
import com.mopub.waterstep.lineitem.LineItem;

public interface Skipper {
  Verdict getVerdict(LineItem lineItem);
}
