/*
 * Returns a card to its unflipped front side and recenters it without animation, ready for a fresh
 * review.
 */
package at.ac.weltelin.flashcardapp.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState

suspend fun resetCard(
    offset: Animatable<Float, AnimationVector1D>,
    showBack: MutableState<Boolean>,
    hasFlipped: MutableState<Boolean>
) {
    showBack.value = false
    hasFlipped.value = false
    offset.snapTo(0f)
}
