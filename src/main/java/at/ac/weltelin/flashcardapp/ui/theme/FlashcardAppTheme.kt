/*
 * Applies one fixed dark Material 3 color scheme and the shared Typography to whatever composable
 * content it wraps.
 */
package at.ac.weltelin.flashcardapp.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Every on-color is TextWhite, so text on primary, secondary, tertiary, background or surface is
 * always white.
 */
private val DarkColorScheme = darkColorScheme(
    primary = AccentPurple,
    onPrimary = TextWhite,

    secondary = AccentBlue,
    onSecondary = TextWhite,

    tertiary = AccentGreen,
    onTertiary = TextWhite,

    background = BgDark,
    onBackground = TextWhite,

    surface = CardBg,
    onSurface = TextWhite
)

@Composable
fun FlashcardAppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
