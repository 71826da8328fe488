package com.mopub.waterstep.lineitem;

import com.mopub.waterstep.UtilsKt;
import com.mopub.waterstep.waterfall.Waterfall;

/**
 * The line item form sent to Unity when a load ends, plus the whole traversal's duration.
 */
public class AdLoadForUnity extends LineItemForUnity {

    private long totalDuration;

    public AdLoadForUnity(final Waterfall waterfall, final LineItem lineItem, final long traversalStartTime) {
        super(waterfall, lineItem);
        this.totalDuration = lineItem.getEndTime() - traversalStartTime;
    }

    @Override
    public String convertToJsonString() {
        return UtilsKt.convertAdLoadForUnityToJsonString(this);
    }

    public long getTotalDuration() {
        return totalDuration;
    }
}
