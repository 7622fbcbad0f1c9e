/*
 * Runs a review or practice session for one deck. The deck id and practice flag come from the back
 * stack entry, and the matching session is started in the view model. ReviewScreen then renders
 * the view model's review cards and the matching deck. Answers go to processAnswer, totals are
 * logged under the deck id, and finishing pops the back stack.
 */
package at.ac.weltelin.flashcardapp.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ReviewContent(
    private val viewModel: FlashcardViewModel,
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        val deckId = backStackEntry.arguments?.getInt("deckId") ?: 0
        // A missing flag means false, so the session defaults to a normal review.
        val isPractice = backStackEntry.arguments?.getBoolean("practice") ?: false
        // Starts a new session whenever the deck or the mode changes.
        LaunchedEffect(
            deckId,
            isPractice
        ) {
            if (isPractice) {
                viewModel.startPracticeSession(deckId)
            } else {
                viewModel.startReviewSession(deckId)
            }
        }
        val reviewCards = viewModel.reviewCards.collectAsState().value
        val decks = viewModel.decks.collectAsState().value
        // The deck stays null until the collected list contains this id.
        val deck = decks.firstOrNull { it.id == deckId }
        ReviewScreen(
            cards = reviewCards,
            deck = deck,
            onAnswer = { card, isCorrect -> viewModel.processAnswer(card, isCorrect) },
            onFinish = { navController.popBackStack() },
            onSessionEnd = { correct, incorrect ->
                viewModel.logSession(
                    deckId,
                    correct,
                    incorrect
                )
            }
        )
    }
}
