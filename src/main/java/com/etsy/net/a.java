package com.etsy.net;

import java.io.IOException;

public class a extends UnixDomainSocket {
	/***
	 * Create a Unix domain socket
	 * 
	 * @param filePath	Pathname of the filesystem inode
	 * @param ns		Linux abstract namespace
	 * @param flags		Value passed on to the native open call
	 * @throws IOException
	 */
	public a( String filePath, String ns, int flags ) throws IOException {
		// The native open reports failure as -1, so this throws before creating the two nested
		// UnixDomainSocket objects.
		d = ns;
		c = nativeOpen( filePath, ns, flags );
		if( -1 == c ){
			throw new IOException( "Unable to open Unix domain socket" );
		}
		a = new UnixDomainSocket.a();
		b = new UnixDomainSocket.b();
	}
}
