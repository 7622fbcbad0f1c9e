/*
 * Animates the card's horizontal offset back to zero, suspending until the animation finishes.
 */
package at.ac.weltelin.flashcardapp.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun animateCardToStart(offset: Animatable<Float, AnimationVector1D>) {
    offset.animateTo(0f)
}
