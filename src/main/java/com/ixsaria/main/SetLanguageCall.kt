/*
 * Captures a user id and language, and passes both to the repository's setLanguage when invoked.
 */
package com.ixsaria.main

class SetLanguageCall(
    private val viewModel: MainViewModel,
    private val userId: String,
    private val language: String
) {
    suspend fun invoke() = viewModel.mainRepository.setLanguage(userId, language)
}
