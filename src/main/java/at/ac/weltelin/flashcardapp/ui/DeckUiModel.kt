/*
 * Pairs a deck with its total and due card counts for display.
 */
package at.ac.weltelin.flashcardapp.ui

import at.ac.weltelin.flashcardapp.data.Deck

data class DeckUiModel(
    val deck: Deck,
    val totalCards: Int,
    val dueCards: Int
)
