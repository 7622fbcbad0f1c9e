/*
 * Interprets a released drag. If the card has not been flipped, it shows the flip hint and returns
 * the card to center. An offset beyond +threshold counts as correct, one beyond -threshold counts
 * as incorrect, and anything in between springs back. The counters and the processed flag change
 * before the card slides off-screen, and onAnswer runs only after that slide finishes.
 */
package at.ac.weltelin.flashcardapp.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import at.ac.weltelin.flashcardapp.data.Flashcard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun handleSwipeRelease(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    offset: Animatable<Float, AnimationVector1D>,
    threshold: Float,
    screenWidth: Float,
    onAnswer: (Flashcard, Boolean) -> Unit,
    flashcard: Flashcard,
    hasFlipped: MutableState<Boolean>,
    sessionCorrect: MutableIntState,
    hasProcessedCards: MutableState<Boolean>,
    sessionIncorrect: MutableIntState
) {
    // A swipe only counts once the card has been flipped; otherwise show a short hint and snap back.
    if (!hasFlipped.value) {
        snackbarHostState.currentSnackbarData?.dismiss()

        // The hint runs in a separate job so that cancelling it after 1.5 seconds ends it early.
        val snackJob = scope.launch { showFlipHint(snackbarHostState) }
        delay(1500)
        snackJob.cancel()

        offset.animateTo(0f)
        return
    }

    when {
        // With a threshold of 200, an offset of 250 takes this branch, -250 takes the next, and
        // 100 springs back.
        offset.value > threshold -> {
            sessionCorrect.intValue++
            hasProcessedCards.value = true
            offset.animateTo(screenWidth)
            onAnswer(flashcard, true)
            // Snapping to 0 after onAnswer puts the next card back at center.
            offset.snapTo(0f)
        }
        offset.value < -threshold -> {
            sessionIncorrect.intValue++
            hasProcessedCards.value = true
            offset.animateTo(-screenWidth)
            onAnswer(flashcard, false)
            offset.snapTo(0f)
        }
        else -> {
            offset.animateTo(0f)
        }
    }
}
