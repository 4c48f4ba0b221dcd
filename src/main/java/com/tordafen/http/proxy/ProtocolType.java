/*
 * Protocol codes, each a distinct single bit, so they can be OR-ed together.
 */
package com.tordafen.http.proxy;

public interface ProtocolType {
	
	static final int HTTP = 0x0001;
	static final int HTTPS = 0x0002;
	static final int FTP = 0x0004;
	static final int GOPHER = 0x0008;
	static final int SOCKS = 0x0010;
}
