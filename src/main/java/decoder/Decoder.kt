/*
 * An empty value passed to player.EventListener.onDatumChanged.
 */
package decoder

class Datum
