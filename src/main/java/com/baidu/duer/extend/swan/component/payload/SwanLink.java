package com.baidu.duer.extend.swan.component.payload;

import java.util.List;

/**
 * A page's registered scene as SwanActivity reads it (fastjson): each extension is a link that the
 * given utterances open.
 */
public class SwanLink {
    public List<Extensions> extensions;

    public static class Extensions {
        public String url;
        public List<String> utterances;
    }
}
