/*
 * Turns an optional per-item content type into an index-based lookup, falling back to all-null
 * types.
 */
package at.ac.weltelin.flashcardapp.ui

internal fun List<Any>.itemContentTypeOf(
    contentType: ((item: Any) -> Any?)?
): (index: Int) -> Any? = if (contentType != null) {
    { index: Int -> contentType(get(index)) }
} else {
    DefaultItemContentType
}
