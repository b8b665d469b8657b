package com.baidu.duer.modules.videolist.data;

import java.io.Serializable;

/**
 * The search that produced a video list payload (payload searchVideoArgs). The list screen reads
 * none of its fields, so none are mapped.
 */
public class SearchVideoArgs implements Serializable {
}
