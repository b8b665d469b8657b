// Stand-in for the vendor voice SDK: the way the SDK signs in to the cloud.
package com.baidu.duer.dcs.api;

public interface IOauth {
}
