package app.okio.internal

import okio.SegmentedByteString

/**
 * Returns the index of the first [SegmentedByteString.directory] element that is > [pos].
 */
internal fun SegmentedByteString.segment(pos: Int): Int {
	val directory = this.directory
	// Searching for pos + 1 makes an exact hit the first element > pos. With directory [3, 7], pos
	// 3 gives target 4, which is absent, so 1 is returned.
	val target = pos + 1
	var low = 0
	var high = segments.size - 1

	while (low <= high) {
		// ushr keeps the midpoint correct even if low + high overflows Int.
		val mid = (low + high).ushr(1)
		val value = directory[mid]
		if (value < target) {
			low = mid + 1
		} else if (value > target) {
			high = mid - 1
		} else {
			return mid
		}
	}
	// Not found: the insertion point is the first element greater than the target.
	return low
}
