/*
 * Sends synchronous HTTP GET requests, form POSTs and raw-body POSTs with Apache Commons
 * HttpClient, and hands back the executed method, from which the caller reads the status and
 * response. Every request builds a fresh HttpClient, so calls share no cookies or connections.
 * Each request passes through initProxy, so proxy settings come from JVM system properties read at
 * call time. Overloads without a cookie argument pass null, which sends no Cookie header.
 */
package com.tordafen.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;

public class LPHttpUtil {	
	
	public static GetMethod sendGetRequest(String urlGetRequest) throws IOException, HttpException {
		return sendGetRequest(urlGetRequest, null); 
	}
	
    public static GetMethod sendGetRequest(String urlGetRequest, String cookieSessionId) throws IOException, HttpException {
    	GetMethod method = new GetMethod(urlGetRequest);
    	// The value is sent as the whole Cookie header, so it must already be in name=value form.
    	if (cookieSessionId != null) {
    		method.setRequestHeader("Cookie", cookieSessionId);
    	}
        HttpClient httpclient = new HttpClient();
        initProxy(httpclient);        
        httpclient.executeMethod(method);
        return method;
    }
    
    public static PostMethod sendPostRequest(String urlPostRequest, NameValuePair[] parameters, String cookieSessionId) throws IOException, HttpException {
        PostMethod method = new PostMethod(urlPostRequest);
    	if (cookieSessionId != null) {
    		method.setRequestHeader("Cookie", cookieSessionId);
    	}
        method.setRequestBody(parameters);        
        HttpClient httpClient = new HttpClient();
        initProxy(httpClient);
        httpClient.executeMethod(method);
        return method;
    }
    
	public static PostMethod uploadFile(String urlPostRequest, byte[] file) throws IOException, HttpException {
    	return uploadFile(urlPostRequest, file, null);
    }
    
    public static PostMethod uploadFile(String urlPostRequest, byte[] file, String cookieSessionId) throws IOException, HttpException {
        PostMethod method = new PostMethod(urlPostRequest);
    	if (cookieSessionId != null) {
    		method.setRequestHeader("Cookie", cookieSessionId);
    	}
    	// The body is the raw byte array with its length declared up front, not form-encoded
    	// parameters.
    	method.setRequestEntity(new InputStreamRequestEntity(new ByteArrayInputStream(file), file.length));        
        HttpClient httpClient = new HttpClient();
        initProxy(httpClient);
        httpClient.executeMethod(method);
        return method;
    }
        
    private static void initProxy(HttpClient httpclient) {
		// No proxy is set when http.proxyHost is unset or empty. The port falls back to 80, and a
		// non-numeric http.proxyPort throws NumberFormatException.
		if (System.getProperty("http.proxyHost") == null || System.getProperty("http.proxyHost").length() == 0) {
			return;
		}
		String proxyHost = System.getProperty("http.proxyHost");
		int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
		httpclient.getHostConfiguration().setProxy(proxyHost, proxyPort);
		// Credentials are sent preemptively for any realm at the proxy host and port. An unset
		// http.proxyPassword gives a null password.
		if (System.getProperty("http.proxyUser") != null) {
			String proxyUser = System.getProperty("http.proxyUser");
			String proxyPassword = System.getProperty("http.proxyPassword");
			httpclient.getParams().setAuthenticationPreemptive(true);
			Credentials defaultcreds = new UsernamePasswordCredentials(proxyUser, proxyPassword);
			httpclient.getState().setProxyCredentials(new AuthScope(proxyHost, proxyPort, AuthScope.ANY_REALM), defaultcreds);
		}
	}
    
}
