/*
 * floorDiv rounds toward negative infinity, so bound(-50, 100) is -100, not 0.
 */
package numbers

object MathUtils {
    /** Floors value to a multiple of step: bound(1234, 100) is 1200. */
    fun bound(value: Long, step: Long): Long = Math.floorDiv(value, step) * step
}
