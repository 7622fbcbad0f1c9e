/*
 * Shows a deck's due-card count as a short bold red label, so 5 due cards render as "5 due",
 * padded 8dp sideways and 2dp vertically.
 */
package at.ac.weltelin.flashcardapp.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun DeckDueLabel(deckUi: DeckUiModel) {
    // The count is used exactly as stored, so 0 renders as "0 due".
    Text(
        text = "${deckUi.dueCards} due",
        color = Color(0xFFFF6B6B),
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 2.dp)
    )
}
