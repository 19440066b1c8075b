/*
 * Names sourcelist.SourceEntry as SourceItem in this package.
 */
package sources

typealias SourceItem = sourcelist.SourceEntry
