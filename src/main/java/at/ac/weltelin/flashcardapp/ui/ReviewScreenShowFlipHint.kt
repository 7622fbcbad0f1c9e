/*
 * Shows a short snackbar asking to flip the card first, suspending until it is dismissed or its
 * duration ends.
 */
package at.ac.weltelin.flashcardapp.ui

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

suspend fun showFlipHint(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar(
        message = "Please flip the card first to reveal the answer!",
        duration = SnackbarDuration.Short
    )
}
