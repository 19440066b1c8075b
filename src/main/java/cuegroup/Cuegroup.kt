/*
 * An empty value passed to player.EventListener.onCellChanged.
 */
package cuegroup

class Cell
