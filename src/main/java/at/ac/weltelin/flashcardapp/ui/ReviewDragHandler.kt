/*
 * Turns horizontal drags on a review card into coroutines launched on the supplied scope. Once the
 * card has been flipped, each drag step launches a DragOffsetBlock with that step's distance. A
 * finished drag launches a FlingAnswerBlock with the offset, threshold, screen width, answer
 * callback and session counters. A cancelled drag launches a ResetOffsetBlock on the offset.
 */
package at.ac.weltelin.flashcardapp.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import at.ac.weltelin.flashcardapp.data.Flashcard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReviewDragHandler(
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val offset: Animatable<Float, AnimationVector1D>,
    private val threshold: Float,
    private val screenWidth: Float,
    private val onAnswer: (Flashcard, Boolean) -> Unit,
    private val flashcard: Flashcard,
    private val hasFlipped: MutableState<Boolean>,
    private val sessionCorrect: MutableIntState,
    private val hasProcessedCards: MutableState<Boolean>,
    private val sessionIncorrect: MutableIntState
) : PointerInputEventHandler {
    // PointerScope for drag gesture detection
    override suspend fun PointerInputScope.invoke() {
        // Every drag step is consumed even before the card is flipped, so the gesture is swallowed
        // rather than passed on, yet the offset stays where it is.
        detectHorizontalDragGestures(
            onDragEnd = {
                scope.launch(
                    block = FlingAnswerBlock(
                        snackbarHostState,
                        offset,
                        threshold,
                        screenWidth,
                        onAnswer,
                        flashcard,
                        hasFlipped,
                        sessionCorrect,
                        hasProcessedCards,
                        sessionIncorrect,
                    ),
                )
            },
            onDragCancel = {
                scope.launch(block = ResetOffsetBlock(offset))
            },
            onHorizontalDrag = { change: PointerInputChange, dragAmount: Float ->
                change.consume()
                if (hasFlipped.value) {
                    // A new coroutine is launched for each drag event, while the drag-end handler
                    // launches its block whether or not hasFlipped is set.
                    scope.launch(block = DragOffsetBlock(offset, dragAmount))
                }
            },
        )
    }
}
