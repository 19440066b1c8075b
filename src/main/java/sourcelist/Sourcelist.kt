/*
 * An empty source entry; the apply test casts values to it.
 */
package sourcelist

class SourceEntry
