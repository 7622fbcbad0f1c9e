package at.ac.weltelin.flashcardapp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import at.ac.weltelin.flashcardapp.data.Flashcard
import at.ac.weltelin.flashcardapp.ui.theme.AccentPurple
import at.ac.weltelin.flashcardapp.ui.theme.TextGray
import kotlin.math.roundToInt

@Composable
fun DeckDetailScreen(
    deckName: String,
    flashcards: List<Flashcard>,
    dueCardsCount: Int,
    chartData: List<Pair<String, Int>>,
    averageAccuracy: Double?,
    onReviewClick: () -> Unit,
    onPracticeClick: () -> Unit,
    onAddClick: () -> Unit,
    onEditFlashcard: (Flashcard) -> Unit,
    onDeleteFlashcard: (Flashcard) -> Unit,
    onBack: () -> Unit
) {
    Screen(deckName, onBack) {
        Text("$dueCardsCount due")
        Text(averageAccuracy?.let { "Average accuracy: ${it.roundToInt()}%" } ?: "No sessions yet")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("Review" to onReviewClick, "Practice" to onPracticeClick, "Add card" to onAddClick).forEach {
                Button(it.second, Modifier.weight(1f), contentPadding = PaddingValues(4.dp)) { Text(it.first) }
            }
        }
        Text("Upcoming reviews")
        // One bar a day, its height scaled to the busiest day.
        val most = chartData.maxOfOrNull { it.second }?.coerceAtLeast(1) ?: 1
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly, Alignment.Bottom) {
            chartData.forEach { (day, count) ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("$count")
                    Spacer(Modifier.size(20.dp, (2 + 60 * count / most).dp).background(AccentPurple))
                    Text(day)
                }
            }
        }
        LazyColumn {
            items(flashcards, { it.id }) { card ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(card.front)
                        Text(card.back, color = TextGray)
                    }
                    IconButton({ onEditFlashcard(card) }) { Icon(Icons.Default.Edit, "Edit ${card.front}") }
                    IconButton({ onDeleteFlashcard(card) }) { Icon(Icons.Default.Delete, "Delete ${card.front}") }
                }
            }
        }
    }
}
