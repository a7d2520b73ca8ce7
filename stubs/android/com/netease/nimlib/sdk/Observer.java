// Stands in for the NIM SDK's Observer: an event listener registered with a service observer.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
