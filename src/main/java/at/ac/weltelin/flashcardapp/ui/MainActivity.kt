package at.ac.weltelin.flashcardapp.ui

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import at.ac.weltelin.flashcardapp.FlashcardApplication
import at.ac.weltelin.flashcardapp.data.Flashcard
import at.ac.weltelin.flashcardapp.ui.theme.FlashcardAppTheme

class MainActivity : ComponentActivity() {
    private val viewModel: FlashcardViewModel by viewModels {
        viewModelFactory { initializer { FlashcardViewModel((application as FlashcardApplication).flashcardRepository) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= 33) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
        setContent {
            FlashcardAppTheme {
                val navController = rememberNavController()
                val back: () -> Unit = { navController.popBackStack() }
                val deckId = listOf(navArgument("deckId") { type = NavType.IntType })
                NavHost(navController, Routes.DeckList.name) {
                    composable(Routes.DeckList.name) { DeckListScreen(viewModel, navController) }
                    composable("${Routes.DeckDetail}/{deckId}", deckId) {
                        with(DeckDetailContent(viewModel, navController)) { invoke(it) }
                    }
                    composable(
                        "${Routes.Review}/{deckId}?practice={practice}",
                        deckId + navArgument("practice") { type = NavType.BoolType; defaultValue = false }
                    ) { with(ReviewContent(viewModel, navController)) { invoke(it) } }
                    composable(Routes.AddDeck.name) { with(AddDeckComposable(viewModel, navController)) { invoke(it) } }
                    composable("${Routes.EditDeck}/{deckId}", deckId) {
                        with(EditDeckComposable(viewModel, navController)) { invoke(it) }
                    }
                    composable("${Routes.AddFlashcard}/{deckId}", deckId) { entry ->
                        val card = Flashcard(deckId = entry.arguments!!.getInt("deckId"), front = "", back = "")
                        FlashcardScreen("Add card", card, { viewModel.saveFlashcard(it, back) }, back)
                    }
                    composable(
                        "${Routes.EditFlashcard}/{flashcardId}",
                        listOf(navArgument("flashcardId") { type = NavType.IntType })
                    ) { entry ->
                        val id = entry.arguments!!.getInt("flashcardId")
                        val card by produceState<Flashcard?>(null, id) { value = viewModel.getFlashcardById(id) }
                        card?.let { FlashcardScreen("Edit card", it, { edited -> viewModel.saveFlashcard(edited, back) }, back) }
                    }
                }
            }
        }
    }
}
