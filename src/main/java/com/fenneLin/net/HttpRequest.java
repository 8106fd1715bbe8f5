/*
 * Request description read directly by RequestManager through package-private fields: a session
 * number echoed back to the callback, the URL, the method (GET is the only one), the callback, an
 * attachment handed back unchanged, and an optional header value.
 */
package com.fenneLin.net;

public class HttpRequest {

    public enum HttpMethod {
        METHOD_GET
    }

    int session;
    String url;
    HttpMethod method;
    RequestCallback callback;
    Object attachment;
    String customHeader;

    /**
     * The shorter constructors default to GET and a null attachment; customHeader is set
     * separately.
     */
    public HttpRequest(int session, String url, RequestCallback callback) {
        this(session, url, HttpMethod.METHOD_GET, callback);
    }

    public HttpRequest(int session, String url, HttpMethod method, RequestCallback callback) {
        this(session, url, method, callback, null);
    }

    public HttpRequest(int session, String url, HttpMethod method, RequestCallback callback, Object attachment) {
        this.session = session;
        this.url = url;
        this.method = method;
        this.callback = callback;
        this.attachment = attachment;
    }

    public void setCustomHeader(String customHeader) {
        this.customHeader = customHeader;
    }
}
