package com.baidu.atomlibrary.boost.runtime;

/**
 * The commands of a page's first screen, as the framework hands them over after an SSR render.
 */
public interface FirstPageCommandsListener {
    void onFirstPageCommands(String commands);
}
