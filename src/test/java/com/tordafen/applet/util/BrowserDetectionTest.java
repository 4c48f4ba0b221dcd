/*
 * Checks that BrowserDetection.getBrowserName picks a browser constant from the text of an applet
 * context's toString(). Dynamic proxies stand in for real browser contexts. Each assertion pairs
 * one context class name with the constant it should give. Plug-in names are included, and so are
 * an unmatched name and null, both of which give UNKNOW_BROWSER.
 */
package com.tordafen.applet.util;

import static org.junit.Assert.assertEquals;

import java.applet.AppletContext;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class BrowserDetectionTest {

	/** An applet context whose toString() is that of a browser's context class. */
	private static AppletContext context(final String contextName) {
		// The proxy implements only AppletContext, and every call on it goes to the handler below.
		return (AppletContext) Proxy.newProxyInstance(AppletContext.class.getClassLoader(), new Class<?>[] { AppletContext.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Only toString gives a value, for example "sun.applet.AppletViewer@1f".
						// Every other method returns null. A call to hashCode or equals would
						// therefore throw, because a proxy cannot unbox null into their primitive
						// results.
						return "toString".equals(method.getName()) ? contextName : null;
					}
				});
	}

	@Test
	public void detectsBrowserFromContextClassName() {
		assertEquals(BrowserDetection.APPLET_VIEWER_BROWSER, BrowserDetection.getBrowserName(context("sun.applet.AppletViewer@1f")));
		assertEquals(BrowserDetection.NETSCAPE_BROWSER, BrowserDetection.getBrowserName(context("netscape.applet.EmbeddedAppletFrame@2")));
		assertEquals(BrowserDetection.MISCROSOFT_IE_BROWSER, BrowserDetection.getBrowserName(context("com.ms.applet.BrowserAppletFrame@3")));
		assertEquals(BrowserDetection.HOTJAVA_BROWSER, BrowserDetection.getBrowserName(context("sunw.hotjava.tags.TagAppletPanel@4")));
		// Plug-in class names are told apart by the part after sun.plugin. navig.win32 expects
		// Netscape, ocx and IExplorerAppletContext expect IE, and WNetscape6AppletContext expects
		// Firefox.
		assertEquals(BrowserDetection.NETSCAPE_BROWSER, BrowserDetection.getBrowserName(context("sun.plugin.navig.win32.AppletPlugin@5")));
		assertEquals(BrowserDetection.MISCROSOFT_IE_BROWSER, BrowserDetection.getBrowserName(context("sun.plugin.ocx.ActiveXApplet@6")));
		assertEquals(BrowserDetection.MISCROSOFT_IE_BROWSER, BrowserDetection.getBrowserName(context("sun.plugin.viewer.context.IExplorerAppletContext@7")));
		assertEquals(BrowserDetection.MOZILLA_FIREFOX_BROWSER, BrowserDetection.getBrowserName(context("sun.plugin.viewer.context.WNetscape6AppletContext@8")));
		assertEquals(BrowserDetection.UNKNOW_BROWSER, BrowserDetection.getBrowserName(context("org.example.OtherContext@9")));
		// A null context must give the unknown constant rather than throw.
		assertEquals(BrowserDetection.UNKNOW_BROWSER, BrowserDetection.getBrowserName(null));
	}

}
