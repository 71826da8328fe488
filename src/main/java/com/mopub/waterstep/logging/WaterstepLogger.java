/*
 * Formats message templates for a fixed set of log events and writes them to the Android debug log
 * under one tag, but only while a static flag shared by all callers is switched on.
 */
package com.mopub.waterstep.logging;

import android.util.Log;

import java.text.MessageFormat;

public class WaterstepLogger {

  private static final String TAG = "WS";
  /**
   * Defaults to false, so every log call does nothing until setIsEnabled(true) is called.
   */
  private static boolean isEnabled;

  public enum LogEvent {
    SKIPPING_CANCEL("GGI - SKIPPING CANCEL"),
    LINE_ITEM_CPM_ABOVE_THRESHOLD("GGI - Ad Format: {0} - Line Item CPM above threshold, Threshold: {1}, Line Item CPM: {2}"),
    LINE_ITEM_CPM_UNDER_THRESHOLD("GGI - Ad Format: {0} - Line Item CPM under threshold, Threshold: {1}, Line Item CPM: {2}"),
    FAILED_PARSE_DOUBLE("GGI - Ad Format: {0}, Double: {1}"),
    SKIPPING_LINE_ITEM("GGI - Ad Format: {0} Skipping: {1} ({2}, {3} Reason:{4}"),
    TRYING_LINE_ITEM("GGI - Ad Format: {0} Trying: {1} ({2}, {3})"),
    SUCCESS("GGI - Ad Format: {0} Succeeded at {1} ({2}, {3})"),
    /**
     * Placeholders are positional, and here the ad format is the fourth argument (index 3), not
     * the first as in the other events.
     */
    FIRST_SCAN("GGI - Ad Format: {3} Start Index: {0} Start Time: {1} Time Remaining: {2} hours."),
    FAIL("GGI - Ad Format: {0} Failed to load ad."),
    CONFIG_START("GGI - WaterstepConfig initializing."),
    CONFIG_SUCCESS("GGI - WaterstepConfig init success. {0}"),
    CONFIG_FAIL("GGI - WaterstepConfig init failed. {0}"),
    FORCE_REFRESH("GGI - Waterfall force refresh."),
    URL("GGI - Ad Format: {0} - URL:{1}");

    private String message;

    LogEvent(String message) {
      this.message = message;
    }
  }

  public static void log(LogEvent event, Object... args) {
    if (WaterstepLogger.isEnabled) {
      // Arguments fill {0}, {1}, and so on by position.
      Log.d(WaterstepLogger.TAG, MessageFormat.format(event.message, args));
    }
  }

  // Enable or disable debug logging
  public static void setIsEnabled(boolean isEnabled) {
    WaterstepLogger.isEnabled = isEnabled;
  }
}
