package com.fenneLin.net;

/**
 * Result of an HttpRequest run by RequestManager. onComplete gets the request's session, the HTTP
 * status (any other value than 200 on failure), the body as a String and the request's attachment.
 */
public interface RequestCallback {
    public void onUpdate(int iSession, int iType, int iProgress, Object oInfo);

    public void onComplete(int iSession, int iErrorCode, Object oInfo, Object oAtt);
}
