package at.ac.weltelin.flashcardapp.ui

/**
 * Default content type used when none is given: every item gets null.
 */
public val DefaultItemContentType: (index: Int) -> Any? = { null }
