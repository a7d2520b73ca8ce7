// Stand-in for Boxing's IBoxingCallback (com.bilibili.boxing.loader): the outcome of a raw image load.
package com.bilibili.boxing.a;

public interface a_2 {
    void onSuccess();

    void d(Throwable t);
}
