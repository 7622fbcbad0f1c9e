package at.ac.weltelin.flashcardapp.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Provides the [androidx.compose.runtime.Composable] function for the Add Deck screen.
 *
 * @param viewModel Shared [FlashcardViewModel] instance.
 * @param navController Navigation controller for navigation actions.
 */
internal class AddDeckComposable(
    private val viewModel: FlashcardViewModel,
    private val navController: NavHostController
) {
    /**
     * Renders the AddDeck screen composable.
     *
     * @param backStackEntry Navigation back stack entry.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Both callbacks leave by popping the back stack. Back pops at once and never calls
        // addDeck.
        AddDeckScreen(
            onAddDeck = { name, frontLang, backLang ->
                viewModel.addDeck(name, frontLang, backLang) {
                    // The pop runs in the completion callback passed to addDeck, not right after
                    // the call. So the screen stays until addDeck invokes that callback.
                    navController.popBackStack()
                }
            },
            onBack = { navController.popBackStack() }
        )
    }
}
