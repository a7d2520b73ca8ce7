// Stands in for the NIM SDK's InvocationFuture: the stand-in services answer as soon as the callback is set.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
