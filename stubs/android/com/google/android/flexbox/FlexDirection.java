// Stand-in for google flexbox's FlexDirection: ROW lays items out horizontally.
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}
