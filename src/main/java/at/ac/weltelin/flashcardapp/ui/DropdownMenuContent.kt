/*
 * Adds Edit and Delete entries to a deck's dropdown menu, and both entries close it by clearing
 * the shared expanded flag. Edit passes the deck to the caller's callback, while Delete only
 * records the deck and raises a flag for the caller's confirmation dialog.
 */
package at.ac.weltelin.flashcardapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import at.ac.weltelin.flashcardapp.data.Deck

/**
 * Menu options for Deck edit and delete
 */
@Composable
fun DeckMenuOptions(
    onEditDeckClick: (Deck) -> Unit,
    deck: Deck,
    expanded: MutableState<Boolean>,
    deckToDelete: MutableState<Deck?>,
    showDeleteDialog: MutableState<Boolean>,
) {
    DropdownMenuItem(
        text = { Text("Edit") },
        onClick = {
            onEditDeckClick(deck)
            expanded.value = false
        },
        leadingIcon = { Icon(Icons.Default.Edit, contentDescription = "deck_menu_edit_icon") }
    )
    // The deck is stored before the dialog flag is raised, so a dialog that reads deckToDelete
    // finds this deck.
    DropdownMenuItem(
        text = { Text("Delete") },
        onClick = {
            deckToDelete.value = deck
            showDeleteDialog.value = true
            expanded.value = false
        },
        leadingIcon = { Icon(Icons.Default.Delete, contentDescription = "deck_menu_delete_icon") }
    )
}
