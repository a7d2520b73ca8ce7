// Stand-in for Boxing's IBoxingCallback: the outcome of a raw image load.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
    void onSuccess();

    void onFail(Throwable t);
}
