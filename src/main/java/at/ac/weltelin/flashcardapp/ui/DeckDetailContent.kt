/*
 * Shows one deck's detail screen. The deck id comes from the back stack entry. The view model
 * supplies deck UI state, flashcards, chart data and accuracy, which are passed with navigation
 * callbacks to DeckDetailScreen. Collected flows recompose the screen as they emit, while the deck
 * itself is fetched once per id.
 */
package at.ac.weltelin.flashcardapp.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import at.ac.weltelin.flashcardapp.data.Deck

internal class DeckDetailContent(
    private val viewModel: FlashcardViewModel,
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument yields id 0, and that id then keys every lookup and route below.
        val deckId = backStackEntry.arguments?.getInt("deckId") ?: 0
        val decksValue = viewModel.decksUiState.collectAsState().value
        // When no UI entry matches the id, deckUi is null and the due count shown falls back to 0.
        val deckUi = decksValue.firstOrNull { it.deck.id == deckId }
        val flashcards = viewModel.getFlashcardsForDeck(deckId).collectAsState(initial = emptyList()).value
        // Chart data is recomputed from the current list on each recomposition, so it starts from
        // the empty initial list.
        val chartData = viewModel.getUpcomingReviewsChartData(flashcards)
        val averageAccuracy = viewModel.getDeckAccuracy(deckId).collectAsState(initial = null).value
        // The deck itself is loaded asynchronously; the title shows a placeholder until then.
        var deck by remember { mutableStateOf<Deck?>(null) }
        LaunchedEffect(deckId) {
            deck = viewModel.getDeckById(deckId)
        }
        // Review and practice use the same route and differ only in the practice query flag.
        DeckDetailScreen(
            deckName = deck?.name ?: "Loading...",
            flashcards = flashcards,
            dueCardsCount = deckUi?.dueCards ?: 0,
            chartData = chartData,
            averageAccuracy = averageAccuracy,
            onReviewClick = { navController.navigate("Review/$deckId?practice=false") },
            onPracticeClick = { navController.navigate("Review/$deckId?practice=true") },
            onAddClick = { navController.navigate("AddFlashcard/$deckId") },
            onEditFlashcard = { card -> navController.navigate("EditFlashcard/${card.id}") },
            onDeleteFlashcard = { card -> viewModel.deleteFlashcard(card) },
            onBack = { navController.popBackStack() }
        )
    }
}
