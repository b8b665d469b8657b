package com.baidu.duer.modules.videolist.data;

import com.baidu.duer.modules.videolist.Videos;

/**
 * A video's additionalInformation JSON, the same fields Videos.getExtend reads.
 */
public class AdditionalInformation extends Videos.Extend {
}
