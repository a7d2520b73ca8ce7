// Stand-in for TedPermission's PermissionListener: told whether every asked permission was granted.
package com.gun0912.tedpermission;

import java.util.List;

public interface c_2 {
    void er();

    void n(List<String> deniedPermissions);
}
