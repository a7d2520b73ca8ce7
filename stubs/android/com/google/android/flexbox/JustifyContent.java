// Stand-in for google flexbox's JustifyContent: FLEX_END packs each line's items to its end.
package com.google.android.flexbox;

public interface JustifyContent {
    int FLEX_END = 1;
}
