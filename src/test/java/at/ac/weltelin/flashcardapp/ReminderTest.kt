/*
 * Checks the review reminder against the real application object under Robolectric. One test reads
 * the WorkManager entry for the unique work "review_reminder", which it never enqueues itself, so
 * the entry must already exist once the application is up. The other test runs
 * ReviewReminderWorker directly, before and after saving due cards, and reads what the worker
 * posted through the shadow NotificationManager.
 */
package at.ac.weltelin.flashcardapp

import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import at.ac.weltelin.flashcardapp.data.Deck
import at.ac.weltelin.flashcardapp.data.Flashcard
import at.ac.weltelin.flashcardapp.ui.MainActivity
import at.ac.weltelin.flashcardapp.worker.ReviewReminderWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app = ApplicationProvider.getApplicationContext<FlashcardApplication>()

    @Test
    fun startEnqueuesTheDailyReminder() {
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("review_reminder").get().single()
        // 86_400_000 ms is 24 × 60 × 60 × 1000, one day; the single() above also fails if the name
        // holds zero or several entries.
        assertEquals(86_400_000L, work.periodicityInfo!!.repeatIntervalMillis)
    }

    @Test
    fun workerNotifiesOnlyWhenCardsAreDue() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val runWorker = { TestListenableWorkerBuilder<ReviewReminderWorker>(app).build().startWork().get() }
        val repository = app.flashcardRepository
        runBlocking {
            repository.saveDeck(Deck(name = "Animals", frontLanguage = "en", backLanguage = "de"))
            // deckId = 1 relies on the first saved deck getting id 1; Long.MAX_VALUE puts this
            // card's review beyond any current time, so the first run must post nothing.
            repository.saveFlashcard(Flashcard(deckId = 1, front = "cat", back = "Katze", nextReview = Long.MAX_VALUE))
        }
        runWorker()
        assertEquals(0, notifications.allNotifications.size)
        runBlocking { repeat(2) { repository.saveFlashcard(Flashcard(deckId = 1, front = "dog", back = "Hund")) } }
        runWorker()
        val notification = notifications.allNotifications.single()
        // The two new cards keep the default nextReview and count as due, while the cat card does
        // not, so the text says 2.
        assertEquals("You have 2 cards due for review", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
