package com.mopub.waterstep;

/**
 * A Skipper's answer: whether to skip the line item, and whether no later Skipper may change that.
 */
public class Verdict {
    private final boolean shouldSkip;
    private final boolean isFinal;
    private final VerdictExplanation verdictExplanation;

    public Verdict(final boolean shouldSkip, final boolean isFinal, final VerdictExplanation verdictExplanation) {
        this.shouldSkip = shouldSkip;
        this.isFinal = isFinal;
        this.verdictExplanation = verdictExplanation;
    }

    public Verdict(final boolean shouldSkip, final boolean isFinal) {
        this(shouldSkip, isFinal, null);
    }

    public boolean isShouldSkip() {
        return shouldSkip;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public VerdictExplanation getVerdictExplanation() {
        return verdictExplanation;
    }
}
