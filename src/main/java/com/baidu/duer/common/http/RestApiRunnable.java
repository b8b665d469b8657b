package com.baidu.duer.common.http;

/**
 * Runnable that carries its request URL so scheduled work can be identified by it.
 */
public abstract class RestApiRunnable implements Runnable {

    private final String url;

    /**
     * Create a new Runnable bound to a request URL.
     *
     * @param url   the request URL
     */
    public RestApiRunnable(final String url) {
        this.url = url;
    }

    /**
     * Get the request URL.
     *
     * @return the request URL
     */
    public String getUrl() {
        return url;
    }

}
