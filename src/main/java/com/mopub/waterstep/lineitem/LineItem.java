/*
 * Records one ad request in a waterfall: its format, resolved network name, waterfall position, ad
 * group name, a CPM string taken from that name, and start and end times in epoch milliseconds.
 * The start time is taken at construction, and the caller must set the end time. Equality and
 * hashing use only format, network and waterfall index.
 */
package com.mopub.waterstep.lineitem;

import com.mopub.common.AdFormat;
import com.mopub.waterstep.UtilsKt;

import java.util.Objects;

/**
 * class that holds information about a ad request
 */
public class LineItem {

    private AdFormat adFormat;
    private String adGroupName;
    private String cpm;
    private long startTime;
    private long endTime;
    private String network;
    private int waterfallIndex;

    public LineItem(AdFormat adFormat, String network, int waterfallIndex, String adGroupName) {
        // The start time is taken here, so a LineItem should be created when its request begins.
        startTime = System.currentTimeMillis();
        this.adFormat = adFormat;
        this.network = UtilsKt.resolveNetworkName(network);
        this.waterfallIndex = waterfallIndex;
        this.adGroupName = adGroupName;
        // adGroupName must be non-null, because resolveCpm calls split on it.
        this.cpm = resolveCpm(adGroupName);
    }

    private String resolveCpm(String adGroupName) {
        // The CPM is the text after the last underscore: "group_high_1.50" gives "1.50", and a
        // name with no underscore yields the whole name. split drops trailing empty pieces, so
        // "abc_" yields "abc".
        String[] splitStr = adGroupName.split("_");
        return splitStr[splitStr.length - 1];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LineItem lineItem = (LineItem)o;
        // cpm, adGroupName and the times are ignored, so two requests for the same format, network
        // and index are equal; hashCode hashes the same three fields to stay consistent.
        return waterfallIndex == lineItem.waterfallIndex &&
                adFormat == lineItem.adFormat &&
                network.equals(lineItem.network);
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public String getAdGroupName() {
        return adGroupName;
    }

    public String getCpm() {
        return cpm;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getNetwork() {
        return network;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getWaterfallIndex() {
        return waterfallIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(adFormat, network, waterfallIndex);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "LineItem{" +
                "adFormat=" + adFormat +
                ", network='" + network + '\'' +
                ", waterfallIndex=" + waterfallIndex +
                ", cpm=" + cpm +
                ", adGroupName='" + adGroupName + '\'' +
                '}';
    }
}
