package at.ac.weltelin.flashcardapp.ui.theme

import androidx.compose.ui.graphics.Color

// Dark color scheme

val BgDark = Color(0xFF161B22)           // Dark background
/**
 * Used as the Material surface color in DarkColorScheme, so surfaces take this value.
 */
val CardBg = Color(0xFF1E2330)           // Card surface
val AccentPurple = Color(0xFF6C4AFF)     // Purple accent
val AccentBlue = Color(0xFF2979FF)       // Blue accent
val AccentGreen = Color(0xFF00E676)      // Green accent
val AccentRed = Color(0xFFFF5252)        // Red accent
val TextWhite = Color(0xFFFFFFFF)        // Pure white for text
val TextGray = Color(0xFF8B949E)         // Gray for secondary text

// Additional derived colors
val GridLineColor = Color(0xFF30363D)
val SuccessGreen = Color(0xFF00C853)     // Green for success
/**
 * Same value as AccentRed but a separate constant, so editing one leaves the other unchanged.
 */
val ErrorRed = Color(0xFFFF5252)         // Red for errors
val InfoBlue = Color(0xFF2979FF)         // Blue for info

// Brand accent colors
val BrandPurple = Color(0xFF6C4AFF)      // Same as purple accent
val BrandPurpleLight = Color(0xFF7C4DFF)
