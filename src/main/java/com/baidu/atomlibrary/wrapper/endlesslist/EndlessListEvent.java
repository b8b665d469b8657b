package com.baidu.atomlibrary.wrapper.endlesslist;

/**
 * An event of a list for its page: the event's name and its data.
 */
public interface EndlessListEvent {
    String eventType();

    Object getEventStack();
}
