// Stand-in for the status-bar helper (com.github.a.a.g_2): sets the status bar's colour, icon shade and translucency
// on the activity's window.
package com.github.a.a

import android.app.Activity
import android.view.View
import android.view.WindowManager

class g_2(private val activity: Activity) {
    fun a(color: Int, light: Boolean, translucent: Boolean) {
        val window = activity.window
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            window.statusBarColor = color
        }
        val decor = window.decorView
        decor.systemUiVisibility = if (light) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
