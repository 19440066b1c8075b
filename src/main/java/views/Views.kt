/*
 * Reports whether a view, which may be null, matches some classes.
 */
package views

import android.view.View

fun interface Reporter { fun matchClasses(view: View?): Boolean }
