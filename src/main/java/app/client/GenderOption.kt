package app.client

/** The store's showGenders configuration: the gender (a checkbox tag) chosen in advance. */
class GenderOption(val code: String? = null)
