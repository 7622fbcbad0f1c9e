package at.ac.weltelin.flashcardapp.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.ac.weltelin.flashcardapp.data.Deck
import at.ac.weltelin.flashcardapp.data.Flashcard
import at.ac.weltelin.flashcardapp.data.FlashcardRepository
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FlashcardViewModel(private val repository: FlashcardRepository) : ViewModel() {
    private var practice = false

    val decksUiState = combine(repository.allDecks, repository.allFlashcards) { decks, cards ->
        val now = System.currentTimeMillis()
        decks.map { deck ->
            val own = cards.filter { it.deckId == deck.id }
            DeckUiModel(deck, own.size, own.count { it.nextReview <= now })
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val decks = decksUiState.map { ui -> ui.map { it.deck } }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The cards of the running review or practice session, fixed when it starts. */
    val reviewCards = MutableStateFlow(emptyList<Flashcard>())

    private fun launch(block: suspend () -> Unit) = viewModelScope.launch { block() }

    fun addDeck(name: String, front: String, back: String, onDone: () -> Unit) =
        launch { repository.saveDeck(Deck(0, name, front, back)); onDone() }

    fun updateDeck(deck: Deck, name: String, front: String, back: String, onDone: () -> Unit) = launch {
        repository.saveDeck(deck.copy(name = name, frontLanguage = front, backLanguage = back))
        onDone()
    }

    fun deleteDeck(deck: Deck) = launch { repository.delete("decks", deck.id) }

    suspend fun getDeckById(id: Int) = repository.deck(id)

    suspend fun getFlashcardById(id: Int) = repository.flashcard(id)

    fun getFlashcardsForDeck(deckId: Int) = repository.flashcardsForDeck(deckId)

    fun getDeckAccuracy(deckId: Int) = repository.deckAccuracy(deckId)

    /** Adds the card where its id is 0, else updates it. */
    fun saveFlashcard(card: Flashcard, onDone: () -> Unit) = launch { repository.saveFlashcard(card); onDone() }

    fun deleteFlashcard(card: Flashcard) = launch { repository.delete("flashcards", card.id) }

    /** Due cards for today (overdue ones included) and each of the next 6 days, by day name. */
    fun getUpcomingReviewsChartData(cards: List<Flashcard>): List<Pair<String, Int>> {
        val today = LocalDate.now()
        val days = cards.map {
            ChronoUnit.DAYS.between(today, Instant.ofEpochMilli(it.nextReview).atZone(ZoneId.systemDefault()).toLocalDate())
        }
        return (0..6).map { day ->
            today.plusDays(day.toLong()).dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()) to
                days.count { if (day == 0) it <= 0 else it == day.toLong() }
        }
    }

    fun startReviewSession(deckId: Int) = startSession(deckId, false)

    fun startPracticeSession(deckId: Int) = startSession(deckId, true)

    private fun startSession(deckId: Int, practice: Boolean) = launch {
        this.practice = practice
        reviewCards.value = repository.flashcards(deckId, if (practice) Long.MAX_VALUE else System.currentTimeMillis())
    }

    /**
     * In a review, correct sets the interval to 1 day or doubles it, and incorrect sets it to 0 (due
     * now); the next review is now plus the interval. Practice answers leave the schedule alone.
     */
    fun processAnswer(card: Flashcard, isCorrect: Boolean) {
        if (practice) return
        val interval = if (isCorrect) maxOf(1, card.interval * 2) else 0
        launch {
            repository.saveFlashcard(
                card.copy(interval = interval, nextReview = System.currentTimeMillis() + interval * 86_400_000L)
            )
        }
    }

    fun logSession(deckId: Int, correct: Int, incorrect: Int) =
        launch { repository.logSession(deckId, correct, incorrect) }
}
