/*
 * Holds one CPM threshold with its stepback count. Instances order by CPM alone, so sorting a list
 * of them puts the lowest CPM first.
 */
package com.mopub.waterstep;

public class CpmThreshold implements Comparable<CpmThreshold> {
    private double cpm;
    private int stepback;

    public CpmThreshold(final double cpm, final int stepback) {
        this.cpm = cpm;
        this.stepback = stepback;
    }

    @Override
    public int compareTo(CpmThreshold o) {
        // Only cpm is compared, so two thresholds with equal CPM but different stepback compare as
        // equal.
        return Double.compare(this.cpm, o.cpm);
    }
    
    public double getCpm() {
        return cpm;
    }

    public int getStepback() {
        return stepback;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public void setStepback(int stepback) {
        this.stepback = stepback;
    }
}
