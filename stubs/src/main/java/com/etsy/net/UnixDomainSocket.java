/*
 * Stand-in for JUDS' UnixDomainSocket (com.etsy.net; no registry serves it), the base of the
 * first commit's com.etsy.net.a: only the members that class uses, under the names it uses (the
 * fields a, b, c, d and the nested classes a and b). nativeOpen is native, as JUDS declares it, and
 * its native library is not shipped and not loaded here: calling it throws UnsatisfiedLinkError.
 * Nothing in the program creates an a.
 */
package com.etsy.net;

public abstract class UnixDomainSocket {
    protected a a;
    protected b b;
    protected int c;
    protected String d;

    protected static native int nativeOpen(String filePath, String ns, int flags);

    protected class a {
    }

    protected class b {
    }
}
