/*
 * Maps an applet context to one of the integer browser codes below by matching the start of the
 * context's toString text against known class-name prefixes. A null context, or text that matches
 * no prefix, gives UNKNOW_BROWSER.
 */
package com.tordafen.applet.util;

import java.applet.AppletContext;

public class BrowserDetection {
    
    public static final int UNKNOW_BROWSER             = 0;
    public static final int MISCROSOFT_IE_BROWSER      = 1;
    public static final int NETSCAPE_BROWSER           = 2;
    public static final int MOZILLA_FIREFOX_BROWSER    = 3;
    public static final int APPLET_VIEWER_BROWSER      = 4;
    public static final int HOTJAVA_BROWSER            = 5;
    
    /** Detects the browser from the class name of the applet context */
    public static int getBrowserName(AppletContext appletContext) {
        int browserName = UNKNOW_BROWSER;
        if (appletContext == null) {
            return browserName;
        }
        // This relies on toString beginning with the context's class name, as Object's default
        // text does. Prefixes are tested in order and the first match wins, so text starting with
        // sun.plugin.ocx.ActiveXApplet yields MISCROSOFT_IE_BROWSER.
        String contextName = appletContext.toString();
        if (contextName.startsWith("sun.applet.AppletViewer")) {
            browserName = APPLET_VIEWER_BROWSER;
        } else if (contextName.startsWith("netscape.applet.")) {
            browserName = NETSCAPE_BROWSER;
        } else if (contextName.startsWith("com.ms.applet.")) {
            browserName = MISCROSOFT_IE_BROWSER;
        } else if (contextName.startsWith("sunw.hotjava.tags.TagAppletPanel")) {
            browserName = HOTJAVA_BROWSER;
        } else if (contextName.startsWith("sun.plugin.navig.win32.AppletPlugin")) {
            browserName = NETSCAPE_BROWSER;
        } else if (contextName.startsWith("sun.plugin.ocx.ActiveXApplet")) {
            browserName = MISCROSOFT_IE_BROWSER;
        } else if (contextName.startsWith("sun.plugin.viewer.context.IExplorerAppletContext")) {
            browserName = MISCROSOFT_IE_BROWSER;
        } else if (contextName.startsWith("sun.plugin.viewer.context.WNetscape6AppletContext")) {
            browserName = MOZILLA_FIREFOX_BROWSER;
        }
        return browserName;
    }

}
