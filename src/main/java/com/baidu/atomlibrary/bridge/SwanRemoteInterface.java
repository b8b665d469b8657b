package com.baidu.atomlibrary.bridge;

/**
 * A JS engine that runs in another process; SwanRemoteBridge hands each bridge call to it by name with
 * its arguments and takes its answer.
 */
public interface SwanRemoteInterface {
    String call(String method, String... args);
}
