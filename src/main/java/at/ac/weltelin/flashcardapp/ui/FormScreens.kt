package at.ac.weltelin.flashcardapp.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import at.ac.weltelin.flashcardapp.data.Flashcard

/** Language codes a deck side can have; "other" gets no speak button. */
val LANGUAGES = listOf("en", "de", "fr", "es", "it", "other")

/** The deck form, for a new deck too. Save with a blank name does nothing. */
@Composable
fun EditDeckScreen(
    currentName: String,
    currentFront: String,
    currentBack: String,
    onUpdateDeck: (String, String, String) -> Unit,
    onBack: () -> Unit,
    title: String = "Edit deck"
) {
    var name by remember { mutableStateOf(currentName) }
    val languages = remember { mutableStateListOf(currentFront, currentBack) }
    Screen(title, onBack) {
        OutlinedTextField(name, { name = it }, label = { Text("Name") })
        languages.forEachIndexed { side, chosen ->
            Text(if (side == 0) "Front language" else "Back language")
            Row(Modifier.horizontalScroll(rememberScrollState()), Arrangement.spacedBy(8.dp)) {
                LANGUAGES.forEach { code -> FilterChip(chosen == code, { languages[side] = code }, { Text(code) }) }
            }
        }
        Button({ if (name.isNotBlank()) onUpdateDeck(name, languages[0], languages[1]) }) { Text("Save") }
    }
}

@Composable
fun AddDeckScreen(onAddDeck: (String, String, String) -> Unit, onBack: () -> Unit) =
    EditDeckScreen("", "en", "de", onAddDeck, onBack, "Add deck")

/** The card form, for a new card and an edited one. Save with a blank side does nothing. */
@Composable
fun FlashcardScreen(title: String, card: Flashcard, onSave: (Flashcard) -> Unit, onBack: () -> Unit) {
    var front by remember { mutableStateOf(card.front) }
    var back by remember { mutableStateOf(card.back) }
    Screen(title, onBack) {
        OutlinedTextField(front, { front = it }, label = { Text("Front") })
        OutlinedTextField(back, { back = it }, label = { Text("Back") })
        Button({ if (front.isNotBlank() && back.isNotBlank()) onSave(card.copy(front = front, back = back)) }) {
            Text("Save")
        }
    }
}
