package at.ac.weltelin.flashcardapp.data

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.core.content.contentValuesOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * The app's SQLite database: decks, their flashcards and one row per logged session. Each flow
 * runs its query again after every write.
 */
class FlashcardRepository(context: Context) : SQLiteOpenHelper(context, "flashcards.db", null, 1) {
    private val changes = MutableStateFlow(0)

    override fun onConfigure(db: SQLiteDatabase) = db.setForeignKeyConstraintsEnabled(true)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE decks (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, frontLanguage TEXT NOT NULL, backLanguage TEXT NOT NULL)")
        db.execSQL("CREATE TABLE flashcards (id INTEGER PRIMARY KEY AUTOINCREMENT, deckId INTEGER NOT NULL REFERENCES decks(id) ON DELETE CASCADE, front TEXT NOT NULL, back TEXT NOT NULL, interval INTEGER NOT NULL, nextReview INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE sessions (id INTEGER PRIMARY KEY AUTOINCREMENT, deckId INTEGER NOT NULL REFERENCES decks(id) ON DELETE CASCADE, correct INTEGER NOT NULL, incorrect INTEGER NOT NULL, time INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    private fun <T> select(sql: String, vararg args: Any, row: (Cursor) -> T): List<T> =
        readableDatabase.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { c ->
            List(c.count) { c.moveToNext(); row(c) }
        }

    private fun decks(where: String, vararg args: Any) = select("SELECT * FROM decks WHERE $where", *args) {
        Deck(it.getInt(0), it.getString(1), it.getString(2), it.getString(3))
    }

    private fun cards(where: String, vararg args: Any) = select("SELECT * FROM flashcards WHERE $where", *args) {
        Flashcard(it.getInt(0), it.getInt(1), it.getString(2), it.getString(3), it.getInt(4), it.getLong(5))
    }

    private fun <T> watch(read: () -> T): Flow<T> = changes.map { read() }.flowOn(Dispatchers.IO)

    private suspend fun <T> io(block: () -> T) = withContext(Dispatchers.IO) { block() }

    private suspend fun write(block: SQLiteDatabase.() -> Unit) {
        io { writableDatabase.block() }
        changes.update { it + 1 }
    }

    /** Inserts a row where id is 0, else updates row id. */
    private suspend fun save(table: String, id: Int, vararg values: Pair<String, Any>) = write {
        val row = contentValuesOf(*values)
        if (id == 0) insert(table, null, row) else update(table, row, "id = ?", arrayOf("$id"))
    }

    val allDecks = watch { decks("1") }
    val allFlashcards = watch { cards("1") }
    val allDueFlashcards = watch { cards("nextReview <= ?", System.currentTimeMillis()) }

    fun flashcardsForDeck(deckId: Int) = watch { cards("deckId = ?", deckId) }

    /** Mean of the sessions' correct share in percent; null before any answer is logged. */
    fun deckAccuracy(deckId: Int) = watch {
        select(
            "SELECT AVG(correct * 100.0 / (correct + incorrect)) FROM sessions WHERE deckId = ? AND correct + incorrect > 0",
            deckId
        ) { if (it.isNull(0)) null else it.getDouble(0) }.first()
    }

    suspend fun deck(id: Int) = io { decks("id = ?", id).firstOrNull() }
    suspend fun flashcard(id: Int) = io { cards("id = ?", id).firstOrNull() }
    suspend fun flashcards(deckId: Int, dueBy: Long) = io { cards("deckId = ? AND nextReview <= ?", deckId, dueBy) }

    suspend fun saveDeck(deck: Deck) =
        save("decks", deck.id, "name" to deck.name, "frontLanguage" to deck.frontLanguage, "backLanguage" to deck.backLanguage)

    suspend fun saveFlashcard(card: Flashcard) = save(
        "flashcards", card.id, "deckId" to card.deckId, "front" to card.front, "back" to card.back,
        "interval" to card.interval, "nextReview" to card.nextReview
    )

    /** Deleting a deck deletes its cards and sessions too (ON DELETE CASCADE). */
    suspend fun delete(table: String, id: Int) = write { delete(table, "id = ?", arrayOf("$id")) }

    suspend fun logSession(deckId: Int, correct: Int, incorrect: Int) = save(
        "sessions", 0, "deckId" to deckId, "correct" to correct, "incorrect" to incorrect,
        "time" to System.currentTimeMillis()
    )
}
