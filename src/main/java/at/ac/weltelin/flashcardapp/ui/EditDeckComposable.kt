/*
 * Shows an edit form for the deck whose id comes from the navigation arguments, loading that deck
 * through the view model and showing a centered spinner until it is available. Once loaded, the
 * deck's name and both languages prefill the form, and saving hands the loaded deck plus the new
 * values to updateDeck, whose callback pops the back stack.
 */
package at.ac.weltelin.flashcardapp.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import at.ac.weltelin.flashcardapp.data.Deck

/**
 * Provides the [androidx.compose.runtime.Composable] function for the Edit Deck screen.
 *
 * @param viewModel Shared [FlashcardViewModel] instance.
 * @param navController Navigation controller for navigation actions.
 */
internal class EditDeckComposable(
    private val viewModel: FlashcardViewModel,
    private val navController: NavHostController
) {
    /**
     * Renders the EditDeck screen composable.
     *
     * @param backStackEntry Navigation back stack entry.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Missing arguments or a missing key both give id 0.
        val deckId = backStackEntry.arguments?.getInt("deckId") ?: 0
        // Null means the deck is not loaded yet, and remember keeps the loaded deck across
        // recompositions.
        var deck by remember { mutableStateOf<Deck?>(null) }

        // Keyed on deckId, so the lookup runs again only when the id changes.
        LaunchedEffect(deckId) {
            deck = viewModel.getDeckById(deckId)
        }

        // If getDeckById yields null, deck stays null and the spinner is shown.
        if (deck != null) {
            EditDeckScreen(
                currentName = deck!!.name,
                currentFront = deck!!.frontLanguage,
                currentBack = deck!!.backLanguage,
                onUpdateDeck = { name: String, front: String, back: String ->
                    // Reads the current deck at the time of saving
                    viewModel.updateDeck(deck!!, name, front, back) {
                        navController.popBackStack()
                    }
                },
                onBack = { navController.popBackStack() }
            )
        } else {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
    }
}
