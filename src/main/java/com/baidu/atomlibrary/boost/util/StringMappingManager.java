package com.baidu.atomlibrary.boost.util;

import android.content.Context;

import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.json.AtomJSON;
import com.baidu.atomlibrary.util.FileUtils;

/**
 * The integer codes that compact commands (a server's SSR commands) use for wrapper, style and
 * attribute names: the asset "stringMapping" lists each kind's names, a name's code is its index.
 */
public class StringMappingManager {
    private static ATOMArray sWrappers = new ATOMArray();
    private static ATOMArray sStyles = new ATOMArray();
    private static ATOMArray sAttributes = new ATOMArray();

    public static synchronized void initMap(Context context) {
        String table = FileUtils.loadAsset("stringMapping", context);
        if (table != null) {
            ATOMObject map = AtomJSON.toATOMObject(table);
            sWrappers = map.getATOMArray("wrappers");
            sStyles = map.getATOMArray("styles");
            sAttributes = map.getATOMArray("attributes");
        }
    }

    public static String getWrapperNameFromInteger(Integer code) {
        return name(sWrappers, code);
    }

    public static String getStyleNameFromInteger(Integer code) {
        return name(sStyles, code);
    }

    public static String getAttributeNameFromInteger(Integer code) {
        return name(sAttributes, code);
    }

    private static synchronized String name(ATOMArray names, Integer code) {
        return code != null && code >= 0 && code < names.size() ? names.getString(code) : null;
    }
}
