// Stand-in for SwipeRevealLayout's ViewBinderHelper: keeps each item's open or closed state by id across recycling.
package com.chauthai.swipereveallayout;

import java.util.HashSet;
import java.util.Set;

public class ViewBinderHelper {
    private final Set<String> openIds = new HashSet<>();

    public void bind(SwipeRevealLayout layout, String id) {
        layout.openIds = openIds;
        layout.id = id;
        layout.setOpen(openIds.contains(id));
    }
}
