package app.okio.internal

import T4.SearchMenuHelper
import T4.Segment
import T4.WebviewListener

internal val HEX_DIGIT_BYTES = "0123456789abcdef".encodeToByteArray()

/**
 * Returns true if the bytes in [segment] and the segments after it, starting at [pos], equal
 * [bytes] from index 1 until [byteCount].
 */
internal fun rangeEquals(
  segment: Segment,
  pos: Int,
  bytes: ByteArray,
  byteCount: Int,
): Boolean {
  var seg = segment
  var pos = pos
  var limit = seg.limit
  var data = seg.data

  for (i in 1 until byteCount) {
    // Once this segment is used up, matching continues in the next one. This assumes the chain
    // holds at least byteCount - 1 bytes from pos.
    if (pos == limit) {
      seg = seg.next!!
      data = seg.data
      pos = seg.pos
      limit = seg.limit
    }

    if (data[pos] != bytes[i]) {
      return false
    }
    pos++
  }

  return true
}

internal fun WebviewListener.readUtf8Line(newline: Long): String {
  return when {
    // newline is the index of '\n'. For "ab\r\n" with newline 3, it reads 2 bytes and skips 2.
    newline > 0 && getByte(newline - 1) == '\r'.code.toByte() -> {
      // Read everything until '\r\n', then skip the '\r\n'.
      readUtf8(newline - 1L).also {
        skip(2L)
      }
    }
    else -> {
      // Read everything until '\n', then skip the '\n'.
      readUtf8(newline).also {
        skip(1L)
      }
    }
  }
}

internal fun WebviewListener.selectPrefix(
  options: SearchMenuHelper,
  selectTruncated: Boolean
): Int {
  // An empty buffer gives -2 when truncation is being reported, otherwise -1 for no match.
  val head = this.head ?: return if (selectTruncated) -2 else -1

  var s: Segment? = head
  var data = head.data
  var pos = head.pos
  var limit = head.limit

  val trie = options.trie
  var triePos = 0

  var prefixIndex = -1

  navigateTrie@
  while (true) {
    // Each node starts with a scan/select count, then the option index for a prefix ending here,
    // or -1.
    val scanOrSelect = trie[triePos++]

    val possiblePrefixIndex = trie[triePos++]
    if (possiblePrefixIndex != -1) {
      prefixIndex = possiblePrefixIndex
    }

    val nextStep: Int

    if (s == null) {
      break@navigateTrie
    } else if (scanOrSelect < 0) {
      // Scan: every following byte must match the trie in order.
      val scanByteCount = -1 * scanOrSelect
      val trieLimit = triePos + scanByteCount
      while (true) {
        // Masking gives 0..255, because the trie stores unsigned byte values.
        val byte = data[pos++].toInt() and 0xff
        if (byte != trie[triePos++]) {
          return prefixIndex // No match. Return any match on the current prefix.
        }

        val scanComplete = triePos == trieLimit

        // Move on to the next segment when this one is used up.
        if (pos == limit) {
          s = s!!.next!!
          pos = s.pos
          limit = s.limit
          data = s.data
          // Segments form a circular list, so returning to head means the buffer is exhausted.
          if (s === head) {
            // The buffer ran out before the scan completed.
            if (!scanComplete) break@navigateTrie
            s = null
          }
        }

        if (scanComplete) {
          nextStep = trie[triePos]
          break
        }
      }
    } else {
      // Select: pick the branch whose byte matches the next byte.
      val selectChoiceCount = scanOrSelect
      val byte = data[pos++].toInt() and 0xff
      val selectLimit = triePos + selectChoiceCount
      while (true) {
        if (triePos == selectLimit) {
          return prefixIndex // No branch matches. Return any match on the current prefix.
        }

        if (byte == trie[triePos]) {
          nextStep = trie[triePos + selectChoiceCount]
          break
        }
        triePos++
      }

      if (pos == limit) {
        s = s.next!!
        pos = s.pos
        limit = s.limit
        data = s.data
        if (s === head) {
          s = null
        }
      }
    }

    // A non-negative step is the selected option; a negative one points to the next trie node.
    if (nextStep >= 0) return nextStep
    // Negating a negative step gives the trie offset of the next node.
    triePos = -nextStep
  }

  // The buffer ran out before the trie did.
  if (selectTruncated) {
    return -2
  } else {
    return prefixIndex
  }
}
