package com.rennolix.wanchuan.iptv3.widget;

/**
 * Subject side of the scrolling text ads: keeps its observers and hands each of them the current
 * texts on notifyObserver.
 */
public interface InterfaceSubject {
    void registerObserver(InterfaceObserver observer);

    void removeobserver(InterfaceObserver observer);

    void notifyObserver();
}
