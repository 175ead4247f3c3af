// Stand-in for the UC Gism SDK's event type: an event name with its fields.
package com.gism.sdk.event;

import java.util.Map;

/**
 * One event built by {@link com.gism.sdk.GismEventBuilder} for {@link com.gism.sdk.GismSDK#onEvent}.
 */
public interface IGismEvent {

    String getName();

    Map<String, Object> getParams();
}
