package com.baidu.atomlibrary.dueros;

/**
 * What a page asks of the voice assistant's host.
 */
public interface DuerVmInterface {
    void swanUpdateClientContext(String namespace, String name, String payload);

    void swanStopSpeaker();

    void swanClosePage();

    void swanSendEvent(String event);
}
