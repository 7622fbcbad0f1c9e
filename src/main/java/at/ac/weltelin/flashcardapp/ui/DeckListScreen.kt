package at.ac.weltelin.flashcardapp.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import at.ac.weltelin.flashcardapp.data.Deck

/** The start screen: every deck with its counts and menu, and the delete confirmation. */
@Composable
fun DeckListScreen(viewModel: FlashcardViewModel, navController: NavHostController) {
    val decks = viewModel.decksUiState.collectAsState().value
    val deckToDelete = remember { mutableStateOf<Deck?>(null) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    Screen("Decks", null) {
        Button({ navController.navigate(Routes.AddDeck.name) }) { Text("Add deck") }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(
                decks.size,
                decks.itemKeyOf { (it as DeckUiModel).deck.id },
                decks.itemContentTypeOf(null)
            ) { index ->
                val deckUi = decks[index]
                val expanded = remember { mutableStateOf(false) }
                Card(onClick = { navController.navigate("${Routes.DeckDetail}/${deckUi.deck.id}") }) {
                    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(deckUi.deck.name, style = MaterialTheme.typography.titleMedium)
                            Text("${deckUi.totalCards} cards")
                        }
                        DeckDueLabel(deckUi)
                        Box {
                            IconButton({ expanded.value = true }) { Icon(Icons.Default.MoreVert, "Deck menu") }
                            DropdownMenu(expanded.value, { expanded.value = false }) {
                                DeckMenuOptions(
                                    { navController.navigate("${Routes.EditDeck}/${it.id}") },
                                    deckUi.deck,
                                    expanded,
                                    deckToDelete,
                                    showDeleteDialog
                                )
                            }
                        }
                    }
                }
            }
        }
    }
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            confirmButton = {
                TextButton({
                    deckToDelete.value?.let(viewModel::deleteDeck)
                    showDeleteDialog.value = false
                }) { Text("Delete") }
            },
            dismissButton = { TextButton({ showDeleteDialog.value = false }) { Text("Cancel") } },
            title = { Text("Delete deck?") },
            text = { Text("${deckToDelete.value?.name} and all its cards will be deleted.") }
        )
    }
}
