/*
 * Proxy mode codes with UNKNOWN as -1; BROWSER's value 3 equals MANUAL | AUTO bitwise.
 */
package com.tordafen.http.proxy;

public interface ProxyType {
    public static final int UNKNOWN = -1;
    public static final int NONE    = 0x00000000;
    public static final int MANUAL  = 0x00000001;
    public static final int AUTO    = 0x00000002;
    public static final int BROWSER = 0x00000003;
}
