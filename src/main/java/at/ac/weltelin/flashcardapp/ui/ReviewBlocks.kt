package at.ac.weltelin.flashcardapp.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import at.ac.weltelin.flashcardapp.data.Flashcard
import kotlinx.coroutines.CoroutineScope

// The blocks ReviewDragHandler launches when a drag ends, is cancelled or moves the card.

class FlingAnswerBlock(
    private val snackbarHostState: SnackbarHostState,
    private val offset: Animatable<Float, AnimationVector1D>,
    private val threshold: Float,
    private val screenWidth: Float,
    private val onAnswer: (Flashcard, Boolean) -> Unit,
    private val flashcard: Flashcard,
    private val hasFlipped: MutableState<Boolean>,
    private val sessionCorrect: MutableIntState,
    private val hasProcessedCards: MutableState<Boolean>,
    private val sessionIncorrect: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = handleSwipeRelease(
        scope, snackbarHostState, offset, threshold, screenWidth, onAnswer, flashcard,
        hasFlipped, sessionCorrect, hasProcessedCards, sessionIncorrect
    )
}

class ResetOffsetBlock(private val offset: Animatable<Float, AnimationVector1D>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = animateCardToStart(offset)
}

class DragOffsetBlock(
    private val offset: Animatable<Float, AnimationVector1D>,
    private val dragAmount: Float
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dragCard(offset, dragAmount)
}
