package br.com.mibevel.utils.ui.formatter

import android.content.Context
import android.util.Log
import androidx.annotation.PluralsRes
import br.com.mibevel.utils.R
import br.com.mibevel.utils.ui.helper.LocaleHelper
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.ISODateTimeFormat

/**
 * The constructor is private. Formatting is done through the companion, which holds the single
 * instance.
 */
class DateFormatter private constructor() {

    enum class Type {
        DATE_TIME,
        DATE_at_TIME,
        DATE_ONLY,
        TIME_ONLY,
        DATE_ONLY_PRETTY,
        DATE_PRETTY_at_TIME,
        DATE_ONLY_PRETTY_SMALL,
        DATE_PRETTY_SMALL_at_TIME,
        ISO8601,
        DATE_TEXT,
        DATE_TEXT_AT_TIME,
        WITHOUT_FUSE
    }

    enum class InputFormat {
        ISO8601,
        DATE_ONLY_PRETTY,
        DATE_ONLY_PRETTY_SMALL,
        DATE_ONLY,
        DATE_CARD,
        TIME_ONLY,
        WITHOUT_FUSE
    }

    companion object {
        val instance = DateFormatter()

        /**
         * Formata uma data, formatado de acordo com o tipo especificado.
         *
         * @param context O contexto para acessar o texto localizado
         * @param date Data a se exibir
         * @param type O tipo de exibição desejada
         * @return A data formatada como uma string
         */
        @JvmStatic
        fun formatDate(context: Context, date: Date?, type: Type): String {
            // A null date gives an empty string rather than an error.
            if (date == null) {
                return ""
            }

            return when (type) {
                // Combined types call formatDate again with the single-part types, so they share
                // its locale and pattern rules.
                DateFormatter.Type.DATE_TIME ->
                    return formatDate(context, date, DateFormatter.Type.DATE_ONLY) + " " + formatDate(context, date, DateFormatter.Type.TIME_ONLY)

                DateFormatter.Type.DATE_at_TIME ->
                    return context.getString(R.string.formatDate_dateAtTime, formatDate(context, date, DateFormatter.Type.DATE_ONLY), formatDate(context, date, DateFormatter.Type.TIME_ONLY))

                DateFormatter.Type.DATE_PRETTY_at_TIME ->
                    return context.getString(R.string.formatDate_dateAtTime, formatDate(context, date, DateFormatter.Type.DATE_ONLY_PRETTY), formatDate(context, date, DateFormatter.Type.TIME_ONLY))

                DateFormatter.Type.DATE_PRETTY_SMALL_at_TIME ->
                    return context.getString(R.string.formatDate_dateAtTime, formatDate(context, date, DateFormatter.Type.DATE_ONLY_PRETTY_SMALL), formatDate(context, date, DateFormatter.Type.TIME_ONLY))

                DateFormatter.Type.DATE_TEXT_AT_TIME ->
                    return context.getString(R.string.formatDate_dateAtTime, formatDate(context, date, DateFormatter.Type.DATE_TEXT), formatDate(context, date, DateFormatter.Type.TIME_ONLY))

                DateFormatter.Type.DATE_ONLY, DateFormatter.Type.TIME_ONLY, DateFormatter.Type.DATE_ONLY_PRETTY, DateFormatter.Type.DATE_ONLY_PRETTY_SMALL ->
                    return instance.getDateFormatForType(type).format(date)

                DateFormatter.Type.ISO8601 -> return formatIso8601(date)

                // This pattern has no zone or offset, so the default time zone is used.
                DateFormatter.Type.WITHOUT_FUSE ->
                    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply { isLenient = false }.format(date)

                DateFormatter.Type.DATE_TEXT -> {

                    // The difference is counted in whole calendar days, so a time late yesterday
                    // still gives -1.
                    val days = getDifferenceInDaysFromNow(date)

                    return when (days) {
                        -1 -> context.getString(R.string.label_yesterday)
                        0 -> context.getString(R.string.label_today)
                        1 -> context.getString(R.string.label_tomorow)
                        -2, -3, -4, -5, -6, -7 -> return context.getString(R.string.formatDate_daysAgo, -days)
                        2, 3, 4, 5, 6, 7 -> return context.getString(R.string.formatDate_daysAhead, days)
                        else -> formatDate(context, date, DateFormatter.Type.DATE_ONLY)
                    }

                }
            }

        }

        /**
         * Formata uma string de data, de acordo com o tipo especificado.
         *
         * @param context O contexto para acessar o texto localizado
         * @param date String que representa a data
         * @param type O tipo de exibição desejada
         * @param from Formato em que a data está sendo passada. Por exemplo, DATE_ONLY_PRETTY
         * @return A data formatada como uma string
         */
        fun formatDateString(context: Context, date: String, type: Type, from: InputFormat): String {
            return formatDate(context, parseDate(date, from), type)
        }

        /**
         * Formata uma string de data no formato ISO8601
         *
         * @param context O contexto para acessar o texto localizado
         * @param date String que representa a data

         * @param to Formato para converter a data
         * @return A data formatada de acordo com o output
         */
        fun formatIsoDateString(context: Context, date: String, to: DateFormatter.Type): String {
            return formatDateString(context, date, to, DateFormatter.InputFormat.ISO8601)
        }

        /**
         * Formata a data no padrão ISO8601.
         *
         * @param date Data a se formatar
         * @return Uma string representando a data no formato ISO8601
         */
        fun formatIso8601(date: Date): String {
            // Joda's dateTime printer includes milliseconds and the default zone's offset.
            return ISODateTimeFormat.dateTime().print(date.time)
        }

        /**
         * Converte uma string em uma data. Por exemplo, quando o usuário digita.
         *
         * @param date          The date string
         * @param inputFormat Uma constante da classe {@link DateFormatter.InputFormat} que indica o formato de entrada
         * @return The date
         */
        @JvmStatic
        fun parseDate(date: String?, inputFormat: InputFormat): Date? {
            // The result is null both for null input and for any parse failure, so callers must
            // handle null.
            if (date == null) {
                return null
            }

            try {
                when (inputFormat) {
                    DateFormatter.InputFormat.DATE_ONLY_PRETTY -> return instance.getDateFormatForType(DateFormatter.Type.DATE_ONLY_PRETTY).parse(date)
                    DateFormatter.InputFormat.DATE_ONLY_PRETTY_SMALL -> return instance.getDateFormatForType(DateFormatter.Type.DATE_ONLY_PRETTY_SMALL).parse(date)
                    DateFormatter.InputFormat.DATE_CARD -> {
                        // Non-lenient parsing rejects months outside 01 to 12. The two-digit year
                        // follows SimpleDateFormat's century rule.
                        val format = SimpleDateFormat("MM/yy", LocaleHelper.getCountryLocale())
                        format.isLenient = false
                        return format.parse(date)
                    }
                    DateFormatter.InputFormat.DATE_ONLY -> return instance.getDateFormatForType(DateFormatter.Type.DATE_ONLY).parse(date)
                    // This parser accepts a date with or without a time part.
                    DateFormatter.InputFormat.ISO8601 -> return org.joda.time.format.ISODateTimeFormat.dateOptionalTimeParser().parseDateTime(date).toDate()
                    DateFormatter.InputFormat.TIME_ONLY -> return instance.getDateFormatForType(DateFormatter.Type.TIME_ONLY).parse(date)
                    DateFormatter.InputFormat.WITHOUT_FUSE -> {
                        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", LocaleHelper.getCountryLocale())
                        format.isLenient = false
                        return format.parse(date)
                    }
                }
            } catch (e: Exception) {
                // Only the failing string is logged. The exception is swallowed and null is
                // returned below.
                Log.e(DateFormatter::class.java.simpleName, "Error while parsing date \"$date\"")
            }

            return null
        }

        /**
         * Retorna a diferença, em dias, do parâmetro para a data atual.
         * @param date A data anterior ou posterior a hoje
         * @return O número de dias antes ou depois da data atual
         */
        fun getDifferenceInDaysFromNow(date: Date): Int {
            // Both ends are truncated to the start of the day in the default zone. For example,
            // midnight-adjusted today minus tomorrow gives 1.
            return Days.daysBetween(DateTime.now().withTimeAtStartOfDay(), DateTime(date).withTimeAtStartOfDay()).days
        }
    }


    /**
     * Obtém o DateFormat para um tipo de data
     *
     * @param type O tipo de data desejado
     * @return Retorna um DateFormat localizado para o país
     */
    private fun getDateFormatForType(type: Type): DateFormat {

        // A new DateFormat is built on every call, so no instance is shared between threads.
        val dateFormat: DateFormat
        when (type) {
            DateFormatter.Type.DATE_ONLY_PRETTY -> dateFormat = DateFormat.getDateInstance(DateFormat.FULL, LocaleHelper.getCountryLocale())
            DateFormatter.Type.DATE_ONLY_PRETTY_SMALL -> dateFormat = DateFormat.getDateInstance(DateFormat.LONG, LocaleHelper.getCountryLocale())
            DateFormatter.Type.TIME_ONLY -> dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, LocaleHelper.getCountryLocale())
            else -> {
                dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, LocaleHelper.getCountryLocale())
                if (dateFormat is SimpleDateFormat) {
                    // Short patterns often use a two-digit year. Replacing any run of y with yyyy
                    // makes the year print and parse with four digits.
                    dateFormat.applyPattern(dateFormat.toPattern().replace("y+".toRegex(), "yyyy"))
                }
            }
        }

        // Strict parsing rejects impossible values such as day 31 in a 30-day month, instead of
        // rolling them into the next month.
        dateFormat.isLenient = false

        return dateFormat
    }


    class TimeDifference(start: Date, end: Date) {

        /**
         * Returns the difference, in milliseconds, between this time difference.
         */
        val difference: Long
        /**
         * Units are scanned from WEEKS down, and the first one whose value is at or below
         * difference is chosen. For example, 90,000 ms gives MINUTES, since 60,000 ≤ 90,000 <
         * 3,600,000. Anything under 1,000 ms, including negatives, gives SECONDS.
         */
        val largestUnit: TimeUnit
            get() {
                val units = TimeUnit.values()
                return units
                        .indices
                        .reversed()
                        .firstOrNull { difference >= units[it].value }
                        ?.let(units::get)
                        ?: TimeUnit.SECONDS
            }

        init {
            // start minus end is negative when start is earlier than end.
            difference = start.time - end.time
        }
    }

    /**
     * value is the unit's length in milliseconds: 1,000, 60,000, 3,600,000, 86,400,000 and
     * 604,800,000. limit is how many of this unit fit in the next one up.
     */
    enum class TimeUnit constructor(val value: Long,
                                    @field:PluralsRes
                                    val plural: Int,
                                    val limit: Long) {

        /**
         * Declaration order matters. Each entry reads the value of the entry before it, and the
         * comparisons and the largestUnit scan rely on this ascending order.
         */
        SECONDS(1000L, R.plurals.duration_seconds, 60L),
        MINUTES(SECONDS.value * 60, R.plurals.duration_minutes, 60L),
        HOURS(MINUTES.value * 60, R.plurals.duration_hours, 24L),
        DAYS(HOURS.value * 24, R.plurals.duration_days, 7L),
        WEEKS(DAYS.value * 7, R.plurals.duration_weeks, 0L);

        /**
         * Obtém o máximo antes do limite pai (inclusive)
         */
        fun orMaximum(other: TimeUnit): TimeUnit {
            // This returns the smaller of the two units by declaration order.
            return if (this < other) this else other
        }

        /**
         * Obtém o mínimo antes do limite pai (inclusive)
         */
        fun orMinimum(other: TimeUnit): TimeUnit {
            // This returns the larger of the two units by declaration order.
            return if (this > other) this else other
        }
    }


}
