/*
 * Masking with 0xFFFFFF drops the alpha byte, so 0xFF00FF00 becomes "00FF00", padded to six
 * digits.
 */
package core.lib.app.util

object ColorUtils {
    /** The colour's red, green and blue as "RRGGBB". */
    fun toHex(color: Int) = String.format("%06X", color and 0xFFFFFF)
}
