/*
 * Checks review rules on the application's repository: how the view model groups cards into a
 * seven-entry upcoming-reviews chart, and how per-deck accuracy is averaged and then removed
 * together with its deck.
 */
package at.ac.weltelin.flashcardapp

import androidx.test.core.app.ApplicationProvider
import at.ac.weltelin.flashcardapp.data.Deck
import at.ac.weltelin.flashcardapp.data.Flashcard
import at.ac.weltelin.flashcardapp.ui.FlashcardViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val repository = ApplicationProvider.getApplicationContext<FlashcardApplication>().flashcardRepository

    @Test
    fun chartCountsDueCardsPerDayWithOverdueOnesToday() {
        val now = System.currentTimeMillis()
        // Offsets are in days. The cards at -3 and 0 both land in today's entry, giving 2, and the
        // card at 1 gives 1. The two cards at 3 give 2, and the card at 9 falls outside the seven
        // entries and is not counted.
        val cards = listOf(-3, 0, 1, 3, 3, 9).map { Flashcard(deckId = 1, front = "", back = "", nextReview = now + it * 86_400_000L) }
        val chart = FlashcardViewModel(repository).getUpcomingReviewsChartData(cards)
        assertEquals(listOf(2, 1, 0, 2, 0, 0, 0), chart.map { it.second })
    }

    @Test
    fun accuracyIsTheMeanOverSessionsAndGoesWithTheDeck() = runBlocking {
        repository.saveDeck(Deck(name = "Animals", frontLanguage = "en", backLanguage = "de"))
        repository.saveFlashcard(Flashcard(deckId = 1, front = "dog", back = "Hund"))
        // With no session logged yet, accuracy is null rather than zero.
        assertNull(repository.deckAccuracy(1).first())
        repository.logSession(1, 1, 1)
        repository.logSession(1, 1, 0)
        assertEquals(75.0, repository.deckAccuracy(1).first()!!, 0.01)
        // Deleting deck 1 is expected to take its cards and its logged sessions with it, so
        // accuracy returns to null.
        repository.delete("decks", 1)
        assertEquals(emptyList<Flashcard>(), repository.allFlashcards.first())
        assertNull(repository.deckAccuracy(1).first())
    }
}
