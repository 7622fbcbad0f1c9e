/*
 * Shifts the card offset by each drag delta using snapTo, so the card follows the finger without
 * animating.
 */
package at.ac.weltelin.flashcardapp.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun dragCard(
    offset: Animatable<Float, AnimationVector1D>,
    dragAmount: Float
) {
    offset.snapTo(offset.value + dragAmount)
}
