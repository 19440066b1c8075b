/* Stand-in for Google Play services' client library. */
package com.google.android.gms.common

class Feature(val name: String, val version: Long)
