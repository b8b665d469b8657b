/*
 * Builds the scroll-state events of a list: a fixed type name plus a one-entry map that names the
 * new state, handed out as the event stack.
 */
package com.baidu.atomlibrary.wrapper.endlesslist;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * A list's own events: "scrollStateChanged" with the state "idle", "dragging" or "settling".
 */
public class EndlessListOperationEvent implements EndlessListEvent {
    private final String mType;
    private final Map<String, Object> mData;

    private EndlessListOperationEvent(String type, Map<String, Object> data) {
        mType = type;
        mData = data;
    }

    public static EndlessListOperationEvent scrollEvent(int state) {
        Map<String, Object> data = new HashMap<>();
        // Only idle and dragging are matched, so SCROLL_STATE_SETTLING and any other value, such
        // as 7, both map to "settling".
        data.put("state", state == RecyclerView.SCROLL_STATE_IDLE ? "idle"
                : state == RecyclerView.SCROLL_STATE_DRAGGING ? "dragging" : "settling");
        return new EndlessListOperationEvent("scrollStateChanged", data);
    }

    @Override
    public String eventType() {
        return mType;
    }

    @Override
    public Object getEventStack() {
        // Returns the stored map itself, so a listener that edits it changes this event's data.
        return mData;
    }
}
