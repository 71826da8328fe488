package com.mopub.waterstep;

/**
 * Why a line item is skipped; the name is what the Skipping log prints after "Reason:".
 */
public enum VerdictExplanation {
    LAT_RESTRICTED,
    EXCLUDED_NETWORK,
    ABOVE_START_INDEX
}
