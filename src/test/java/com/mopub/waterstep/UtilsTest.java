package com.mopub.waterstep;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void unityMessageEnvelopeHoldsEventAndData() {
        assertEquals("{\"event\": \"OnAdLoad\", \"data\": \"banner\"}",
                UtilsKt.convertUnityMessageToJsonString("OnAdLoad", "banner"));
        assertEquals(1000L, UtilsKt.epochToDate(1000L).getTime());
    }
}
