/*
 * @file:JvmName puts these in class FieldValidationCalls, so Java calls
 * FieldValidationCalls.validateField(field, ...); both forward to FieldValidator unchanged.
 */
@file:JvmName("FieldValidationCalls")

package ui

import android.widget.TextView
import androidx.annotation.StringRes

/* Call forms (field as first argument) of the FieldValidator checks. */

fun validateField(field: TextView, condition: (CharSequence) -> Boolean, valid: Boolean, @StringRes errorId: Int): Boolean =
    FieldValidator.validateField(field, condition, valid, errorId)

/**
 * The ids resolve through the field's context before any condition runs.
 */
fun validateFields(field: TextView, conditions: Array<(CharSequence) -> Boolean>, valid: Boolean, errorIds: Array<Int>): Boolean =
    FieldValidator.validateFields(field, conditions, valid, errorIds)
