package com.baidu.atomlibrary.wrapper;

import android.content.Context;

import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.json.AtomJSON;

/**
 * A cell template of a list (tag "cell"): the commands that build one item, named by its map-id, and
 * its bind map {element map-id: {attribute: item data key}} that fills each built item from its data.
 * It has no view of its own.
 */
public class ExternalBoxWrapper extends ViewWrapper {
    private ATOMArray mCommands = AtomJSON.getATOMArray();
    private ATOMObject mBindMap = AtomJSON.getATOMObject();

    public ExternalBoxWrapper(Context context) {
        super(context);
    }

    public void setCommands(ATOMArray commands) {
        mCommands = commands;
    }

    public ATOMArray getCommands() {
        return mCommands;
    }

    public void setBindMap(ATOMObject bindMap) {
        mBindMap = bindMap;
    }

    public ATOMObject getBindMap() {
        return mBindMap;
    }
}
