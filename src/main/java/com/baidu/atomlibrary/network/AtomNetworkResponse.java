package com.baidu.atomlibrary.network;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP answer as the engine reads it.
 */
public class AtomNetworkResponse {
    public int code;
    public String contentType;
    public String message;
    public InputStream data;
    public Map<String, String> headers = new HashMap<>();
}
