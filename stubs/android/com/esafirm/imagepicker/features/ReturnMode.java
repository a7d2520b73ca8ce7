// Stand-in for esafirm imagepicker's ReturnMode: NONE returns to the caller once the pick is done.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    NONE
}
