/*
 * Card-expiry field with a "##/##" mask that uses the field's own placeholder. Beyond the base
 * checks, it accepts a date only if that date's month has not ended.
 */
package br.com.mibevel.utils.ui.fields.common

import android.widget.EditText
import br.com.mibevel.utils.ui.formatter.DateFormatter
import java.util.Date
import org.joda.time.DateTime
import ui.getPlaceholder

class BaseCardValidateFieldHelper(field: EditText) : BaseNumericMaskFieldHelper(field, field.getPlaceholder()?.toString(), "##/##") {

    var expiryDate: String = ""

    override fun getValidateConditions(): Array<(CharSequence) -> Boolean> {
        return super.getValidateConditions() + arrayOf<(CharSequence) -> Boolean>({
            val date: Date? = DateFormatter.parseDate(it.toString(), DateFormatter.InputFormat.DATE_CARD)
            // The parsed date is moved to the last day of its month, so a card expiring this month
            // stays valid through that day; unparseable text fails.
            date?.let { DateTime(it).dayOfMonth().withMaximumValue().withTimeAtStartOfDay().compareTo(DateTime.now().withTimeAtStartOfDay()) >= 0 }
                    ?: false
        })
    }

    override fun getValidateArgs(): Array<String> {
        return super.getValidateArgs() + arrayOf(expiryDate)
    }
}
