package com.baidu.atomlibrary.boost.bridge;

/**
 * Commands that JS writes outside a getConsumeQueue answer; isFlush runs them at once.
 */
public interface CommandListener {
    void onCommandWrite(String command, boolean isFlush);
}
