// Stand-in for google flexbox's FlexWrap: WRAP lets items run onto more lines.
package com.google.android.flexbox;

public interface FlexWrap {
    int WRAP = 1;
}
