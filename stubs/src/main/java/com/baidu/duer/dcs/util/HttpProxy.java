// Stand-in for the vendor voice SDK: an HTTP proxy setting (the app sets none).
package com.baidu.duer.dcs.util;

public class HttpProxy {
}
