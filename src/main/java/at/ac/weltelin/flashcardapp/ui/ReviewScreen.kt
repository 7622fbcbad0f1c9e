package at.ac.weltelin.flashcardapp.ui

import android.speech.tts.TextToSpeech
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import at.ac.weltelin.flashcardapp.data.Deck
import at.ac.weltelin.flashcardapp.data.Flashcard
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentifier
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

/**
 * One session over cards: tap flips the card, and after the flip a swipe right past the threshold
 * answers correct, left incorrect. The counts go to onSessionEnd once, after the last card.
 */
@Composable
fun ReviewScreen(
    cards: List<Flashcard>,
    deck: Deck?,
    onAnswer: (Flashcard, Boolean) -> Unit,
    onFinish: () -> Unit,
    onSessionEnd: (Int, Int) -> Unit
) {
    val context = LocalContext.current
    val identifier = remember { LanguageIdentification.getClient() }
    val tts = remember { mutableStateOf<TextToSpeech?>(null) }
    val isTtsReady = remember { mutableStateOf(false) }
    DisposableEffect(Unit) {
        val engine = TextToSpeech(context) { isTtsReady.value = it == TextToSpeech.SUCCESS }
        tts.value = engine
        TtsDisposeEffect(engine, identifier)
    }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val offset = remember { Animatable(0f) }
    val showBack = remember { mutableStateOf(false) }
    val hasFlipped = remember { mutableStateOf(false) }
    val index = remember(cards) { mutableIntStateOf(0) }
    val sessionCorrect = remember(cards) { mutableIntStateOf(0) }
    val sessionIncorrect = remember(cards) { mutableIntStateOf(0) }
    val hasProcessedCards = remember(cards) { mutableStateOf(false) }
    val card = cards.getOrNull(index.intValue)
    LaunchedEffect(card) { resetCard(offset, showBack, hasFlipped) }
    val finished = card == null && hasProcessedCards.value
    LaunchedEffect(finished) { if (finished) onSessionEnd(sessionCorrect.intValue, sessionIncorrect.intValue) }
    val screenWidth = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.toPx() }
    Screen(deck?.name ?: "Review", onFinish) {
        if (card != null) {
            Card(
                onClick = {
                    showBack.value = !showBack.value
                    hasFlipped.value = true
                    deck?.let {
                        val lang = if (showBack.value) it.backLanguage else it.frontLanguage
                        speakCard(card, lang, isTtsReady, showBack, identifier, tts)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(280.dp)
                    .offset { IntOffset(offset.value.roundToInt(), 0) }
                    .pointerInput(
                        card,
                        ReviewDragHandler(
                            scope, snackbarHostState, offset, screenWidth / 3, screenWidth,
                            { answered, isCorrect -> onAnswer(answered, isCorrect); index.intValue++ },
                            card, hasFlipped, sessionCorrect, hasProcessedCards, sessionIncorrect
                        )
                    )
            ) { ReviewCardContent(card, deck, identifier, showBack, isTtsReady, tts)(this) }
        } else if (finished) {
            Text("Session complete")
            Text("Correct: ${sessionCorrect.intValue}")
            Text("Incorrect: ${sessionIncorrect.intValue}")
            Button(onFinish) { Text("Finish") }
        } else {
            Text("No cards due for review")
            Button(onFinish) { Text("Back") }
        }
        SnackbarHost(snackbarHostState)
    }
}

/**
 * Speaks text once the engine is ready, in the language the identifier finds, or in langCode where
 * it answers "und" or fails.
 */
fun speak(
    identifier: LanguageIdentifier,
    isTtsReady: MutableState<Boolean>,
    tts: MutableState<TextToSpeech?>,
    text: String,
    langCode: String
) {
    val engine = tts.value
    if (!isTtsReady.value || engine == null) return
    identifier.identifyLanguage(text).addOnCompleteListener { task ->
        val code = if (task.isSuccessful && task.result != "und") task.result else langCode
        engine.setLanguage(Locale.forLanguageTag(code))
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, text)
    }
}

// The blocks ReviewDragHandler launches when a drag ends, is cancelled or moves the card.

class FlingAnswerBlock(
    private val snackbarHostState: SnackbarHostState,
    private val offset: Animatable<Float, AnimationVector1D>,
    private val threshold: Float,
    private val screenWidth: Float,
    private val onAnswer: (Flashcard, Boolean) -> Unit,
    private val flashcard: Flashcard,
    private val hasFlipped: MutableState<Boolean>,
    private val sessionCorrect: MutableIntState,
    private val hasProcessedCards: MutableState<Boolean>,
    private val sessionIncorrect: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = handleSwipeRelease(
        scope, snackbarHostState, offset, threshold, screenWidth, onAnswer, flashcard,
        hasFlipped, sessionCorrect, hasProcessedCards, sessionIncorrect
    )
}

class ResetOffsetBlock(private val offset: Animatable<Float, AnimationVector1D>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = animateCardToStart(offset)
}

class DragOffsetBlock(
    private val offset: Animatable<Float, AnimationVector1D>,
    private val dragAmount: Float
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dragCard(offset, dragAmount)
}
