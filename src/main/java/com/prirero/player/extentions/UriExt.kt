/*
 * Tells whether this Uri has the prefix's scheme and authority and starts with all its path
 * segments, e.g. /a/b matches /a but not /ab.
 */
package com.prirero.player.extentions

import android.net.Uri

fun Uri.isPathPrefixMatch(prefix: Uri): Boolean {
  if (scheme != prefix.scheme) {
    return false
  }
  if (authority != prefix.authority) {
    return false
  }

  val path = pathSegments
  val prefixPath = prefix.pathSegments
  val prefixSize = prefixPath.size

  if (path.size < prefixSize) {
    return false
  }

  for (i in 0 until prefixSize) {
    if (path[i] != prefixPath[i]) {
      return false
    }
  }
  return true
}
