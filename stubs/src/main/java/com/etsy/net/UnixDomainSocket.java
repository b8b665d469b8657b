/*
 * Stand-in for JUDS' UnixDomainSocket (com.etsy.net), the base of the first commit's
 * com.etsy.net.UnixDomainSocketClient: only the members that class uses, under JUDS' names. The
 * served JUDS jar can't take its place: its nativeOpen has no namespace argument. nativeOpen is
 * native, and its native library is not shipped and not loaded here: calling it throws
 * UnsatisfiedLinkError. Nothing in the program creates a UnixDomainSocketClient.
 */
package com.etsy.net;

public abstract class UnixDomainSocket {
    protected UnixDomainSocketInputStream in;
    protected UnixDomainSocketOutputStream out;
    protected int nativeSocketFileHandle;
    protected String socketFile;

    protected static native int nativeOpen(String filePath, String ns, int flags);

    protected class UnixDomainSocketInputStream {
    }

    protected class UnixDomainSocketOutputStream {
    }
}
