package views

import android.view.View

fun interface Reporter { fun matchClasses(p1: View?): Boolean }
