package at.ac.weltelin.flashcardapp

import android.database.DatabaseUtils
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ApplicationProvider
import at.ac.weltelin.flashcardapp.data.Deck
import at.ac.weltelin.flashcardapp.data.Flashcard
import at.ac.weltelin.flashcardapp.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** The jobs as a user does them, from the manifest's launcher activity over the real database. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<FlashcardApplication>()
    private val repository = app.flashcardRepository
    private val day = 86_400_000L

    private fun seed(vararg cards: Flashcard) {
        runBlocking {
            repository.saveDeck(Deck(name = "Animals", frontLanguage = "en", backLanguage = "fr"))
            cards.forEach { repository.saveFlashcard(it) }
        }
    }

    private fun see(text: String, shown: Boolean = true) =
        compose.waitUntil(5000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == shown }

    private fun click(text: String) = see(text).also { compose.onNodeWithText(text).performClick() }

    private fun save() = click("Save").also { see("Save", false) }

    private fun card(id: Int) = runBlocking { repository.flashcard(id)!! }

    @Test
    fun startShowsDeckList() {
        assertEquals(MainActivity::class.java.name, app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
        seed()
        see("Animals")
        see("0 cards")
        see("0 due")
        println(compose.onRoot().printToString())
    }

    @Test
    fun addEditAndDeleteDeck() {
        seed()
        click("Add deck")
        click("Save")
        see("Name")
        compose.onNodeWithText("Name").performTextInput("Verbs")
        compose.onAllNodesWithText("it")[1].performClick()
        save()
        assertEquals(Deck(2, "Verbs", "en", "it"), runBlocking { repository.deck(2) })

        compose.onAllNodesWithContentDescription("Deck menu")[1].performClick()
        click("Edit")
        compose.onNodeWithText("Verbs").performTextReplacement("Nouns")
        save()
        see("Nouns")

        compose.onAllNodesWithContentDescription("Deck menu")[1].performClick()
        click("Delete")
        click("Cancel")
        see("Nouns")
        compose.onAllNodesWithContentDescription("Deck menu")[1].performClick()
        click("Delete")
        see("Delete deck?")
        click("Delete")
        see("Nouns", false)
        see("Animals")
    }

    @Test
    fun addEditAndDeleteCardsInDeckDetail() {
        seed()
        click("Animals")
        see("No sessions yet")
        click("Add card")
        compose.onNodeWithText("Front").performTextInput("dog")
        click("Save")
        compose.onNodeWithText("Back").performTextInput("Hund")
        save()
        see("Hund")
        see("1 due")
        compose.onNodeWithContentDescription("Edit dog").performClick()
        compose.onNodeWithText("Hund").performTextReplacement("chien")
        save()
        see("chien")
        compose.onNodeWithContentDescription("Delete dog").performClick()
        see("chien", false)
        see("0 due")
    }

    @Test
    fun reviewSchedulesAnswersAndLogsTheSessionOnce() {
        seed(
            Flashcard(deckId = 1, front = "dog", back = "chien"),
            Flashcard(deckId = 1, front = "cat", back = "chat", interval = 2),
            Flashcard(deckId = 1, front = "bird", back = "oiseau", interval = 4),
        )
        click("Animals")
        click("Review")
        see("dog")
        compose.onNodeWithText("dog").performTouchInput { swipeRight() }
        see("Please flip the card first to reveal the answer!")
        click("dog")
        compose.onNodeWithText("chien").performTouchInput { swipeRight() }
        click("cat")
        compose.onNodeWithText("chat").performTouchInput { swipeRight() }
        click("bird")
        compose.onNodeWithText("oiseau").performTouchInput { swipeLeft() }
        see("Correct: 2")
        see("Incorrect: 1")
        val now = System.currentTimeMillis()
        assertEquals(listOf(1, 4, 0), (1..3).map { card(it).interval })
        assertTrue(card(2).nextReview in now + 4 * day - 60_000..now + 4 * day)
        assertTrue(card(3).nextReview <= now)
        click("Finish")
        see("Average accuracy: 67%")
        see("1 due")
        assertEquals(1L, DatabaseUtils.queryNumEntries(repository.readableDatabase, "sessions"))
    }

    @Test
    fun practiceCountsAnswersButKeepsTheSchedule() {
        val later = System.currentTimeMillis() + 3 * day
        seed(Flashcard(deckId = 1, front = "dog", back = "chien", interval = 3, nextReview = later))
        click("Animals")
        click("Review")
        click("No cards due for review")
        click("Back")
        click("Practice")
        click("dog")
        compose.onNodeWithText("chien").performTouchInput { swipeRight() }
        click("Finish")
        see("Average accuracy: 100%")
        assertEquals(Flashcard(1, 1, "dog", "chien", 3, later), card(1))
    }

    @Test
    fun speakUsesTheIdentifiedLanguageElseTheDecks() {
        seed(Flashcard(deckId = 1, front = "xq", back = "Der Hund schläft heute den ganzen Tag im Garten"))
        click("Animals")
        click("Practice")
        see("xq")
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        compose.onNodeWithContentDescription("Speak").performClick()
        compose.waitForIdle()
        assertEquals("xq", tts.lastSpokenText)
        assertEquals("en", tts.currentLanguage.language)
        click("xq")
        compose.waitForIdle()
        assertEquals("Der Hund schläft heute den ganzen Tag im Garten", tts.lastSpokenText)
        assertEquals("de", tts.currentLanguage.language)
    }
}
