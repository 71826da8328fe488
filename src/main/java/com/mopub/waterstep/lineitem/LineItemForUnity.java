/*
 * Flat snapshot of a line item request and its waterfall state, shaped for the Unity side and
 * turned into JSON by convertToJsonString. The waterfall-based constructor reads the waterfall's
 * stepback and last line item, the global LAT flag from WaterstepConfig, and the line item's name,
 * network, CPM and duration. The second constructor takes every field directly. There are no
 * setters, so values are fixed once constructed.
 */
package com.mopub.waterstep.lineitem;

import com.mopub.waterstep.UtilsKt;
import com.mopub.waterstep.WaterstepConfig;
import com.mopub.waterstep.waterfall.Waterfall;

/**
 * POJO to send to Unity in the format expected.
 */
public class LineItemForUnity {

    private String adType;
    /**
     * Both floors are CPM strings parsed from ad group names, not numbers.
     */
    private String currentFloor;
    private int stepback;
    private int fillIndex;
    private int previousFillIndex;
    private String previousFloor;
    private String network;
    private boolean isLat;
    private String lineItemName;
    private long duration;

    public LineItemForUnity(final Waterfall waterfall, final LineItem lineItem) {
        this.adType = lineItem.getAdFormat().toString();
        this.stepback = waterfall.getStepback();
        this.fillIndex = lineItem.getWaterfallIndex();
        // With no previous line item in the waterfall, previousFillIndex stays 0 and previousFloor
        // stays null.
        if (waterfall.getLastLineItem() != null) {
            this.previousFillIndex = waterfall.getLastLineItem().getWaterfallIndex();
            this.previousFloor = waterfall.getLastLineItem().getCpm();
        }
        // This unboxes WaterstepConfig's isUserLat, so that flag must already be set.
        this.isLat = WaterstepConfig.getIsUserLat();
        this.network = lineItem.getNetwork();
        this.lineItemName = lineItem.getAdGroupName();
        this.currentFloor = lineItem.getCpm();
        // This is the time in milliseconds from request start to the end time the caller stamped;
        // if setEndTime was never called, endTime is 0 and the result is negative.
        this.duration = lineItem.getEndTime() - lineItem.getStartTime();
    }

    public LineItemForUnity(final String adType,
                            final int stepback,
                            final int fillIndex,
                            final int previousFillIndex,
                            final boolean isLat,
                            final String network,
                            final String lineItemName,
                            final String currentFloor,
                            final String previousFloor,
                            final long duration) {
        this.adType = adType;
        this.stepback = stepback;
        this.fillIndex = fillIndex;
        this.previousFillIndex = previousFillIndex;
        this.isLat = isLat;
        this.network = network;
        this.lineItemName = lineItemName;
        this.currentFloor = currentFloor;
        this.previousFloor = previousFloor;
        this.duration = duration;
    }

    /**
     * Converts the final object into a jsonString for sending to Unity.
     * @return the json string representation of the object.
     */
    public String convertToJsonString() {
        // Serialization is done by UtilsKt; this class only holds the values.
        return UtilsKt.convertLineItemForUnityToJsonString(this);
    }

    public String getAdType() {
        return adType;
    }

    public String getCurrentFloor() {
        return currentFloor;
    }

    public long getDuration() {
        return duration;
    }

    public int getFillIndex() {
        return fillIndex;
    }

    public String getLineItemName() {
        return lineItemName;
    }

    public String getNetwork() {
        return network;
    }

    public int getPreviousFillIndex() {
        return previousFillIndex;
    }

    public String getPreviousFloor() {
        return previousFloor;
    }

    public int getStepback() {
        return stepback;
    }

    public boolean isLat() {
        return isLat;
    }
}
