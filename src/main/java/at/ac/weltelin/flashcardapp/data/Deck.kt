package at.ac.weltelin.flashcardapp.data

data class Deck(val id: Int = 0, val name: String, val frontLanguage: String, val backLanguage: String)
