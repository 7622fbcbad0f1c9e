/*
 * Turns an optional per-item key into an index-based key, or returns null.
 */
package at.ac.weltelin.flashcardapp.ui

internal fun List<Any>.itemKeyOf(key: ((item: Any) -> Any)?): ((index: Int) -> Any)? =
    if (key != null) { index: Int -> key(get(index)) } else null
