package com.etsy.net;

import java.io.IOException;

public class UnixDomainSocketClient extends UnixDomainSocket {
	/***
	 * Create a Unix domain socket
	 * 
	 * @param filePath	Pathname of the filesystem inode
	 * @param ns		Linux abstract namespace
	 * @param flags		Value passed on to the native open call
	 * @throws IOException
	 */
	public UnixDomainSocketClient( String filePath, String ns, int flags ) throws IOException {
		// The native open reports failure as -1, so this throws before creating the two nested
		// UnixDomainSocket objects.
		socketFile = ns;
		nativeSocketFileHandle = nativeOpen( filePath, ns, flags );
		if( -1 == nativeSocketFileHandle ){
			throw new IOException( "Unable to open Unix domain socket" );
		}
		in = new UnixDomainSocket.UnixDomainSocketInputStream();
		out = new UnixDomainSocket.UnixDomainSocketOutputStream();
	}
}
