package at.ac.weltelin.flashcardapp.data

/**
 * A card is due once nextReview (epoch millis) has passed; interval is the schedule's step in days.
 */
data class Flashcard(
    val id: Int = 0,
    val deckId: Int,
    val front: String,
    val back: String,
    val interval: Int = 0,
    val nextReview: Long = System.currentTimeMillis()
)
