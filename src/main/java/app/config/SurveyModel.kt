package app.config

/**
 * The id, answers, question and visible fields are untyped, so callers must cast them before use.
 */
data class SurveyModel(
        /**
         * ID da pesquisa
         */
        val id: Any?,

        /**
         * Respostas possíveis
         */
        val answers: Any?,

        /**
         * Forma de exibição da pesquisa
         */
        val displayMode: Int,

        /**
         * Intervalo da pesquisa
         */
        val interval: Double,

        /**
         * Texto da pergunta
         */
        val question: Any?,

        /**
         * Condição de exibição da pergunta
         */
        val visible: Any?
)
