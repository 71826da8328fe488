/*
 * Checks that a Unity message is wrapped as a JSON object of event and data, and that epochToDate
 * keeps the millisecond count.
 */
package com.mopub.waterstep;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class UtilsTest {

    @Test
    public void unityMessageEnvelopeHoldsEventAndData() throws Exception {
        assertEquals("{\"event\": \"OnAdLoad\", \"data\": \"banner\"}",
                UtilsKt.convertUnityMessageToJsonString("OnAdLoad", "banner"));
        assertEquals(1000L, UtilsKt.epochToDate(1000L).getTime());

        String data = "{\"ad_type\": \"BANNER\"}";
        // Data that is itself JSON parses back out as the same string, not as a nested object.
        assertEquals(data, new JSONObject(UtilsKt.convertUnityMessageToJsonString("OnAdLoad", data)).getString("data"));
    }
}
