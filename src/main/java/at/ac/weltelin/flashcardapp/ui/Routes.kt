/*
 * Lists the navigation route names used by the app's UI.
 */
package at.ac.weltelin.flashcardapp.ui

enum class Routes {
    DeckList,
    DeckDetail,
    Review,
    AddDeck,
    EditDeck,
    AddFlashcard,
    EditFlashcard,
}
