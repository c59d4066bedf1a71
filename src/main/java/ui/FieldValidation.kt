/*
 * Lets a field check itself, as in valid = field.validateField(condition, valid, errorId); each
 * call forwards to FieldValidator, so the chained result, message choice and focus rules are the
 * same as there.
 */
package ui

import android.widget.TextView
import androidx.annotation.StringRes

/* Receiver forms of the FieldValidator checks. */

fun TextView.validate(validator: (CharSequence) -> Boolean, valid: Boolean, @StringRes errorMessage: Int): Boolean =
    FieldValidator.validateField(this, validator, valid, errorMessage)

/**
 * Messages are used as text, with no resource lookup; a passing field clears only an error equal
 * to one of them.
 */
fun TextView.validate(conditions: Array<(CharSequence) -> Boolean>, valid: Boolean, messages: Array<String>): Boolean =
    FieldValidator.validateField(this, conditions, valid, messages)

fun TextView.validateField(condition: (CharSequence) -> Boolean, valid: Boolean, @StringRes errorId: Int): Boolean =
    FieldValidator.validateField(this, condition, valid, errorId)

/**
 * Each id is read with the field's context; with conditions [notEmpty, isEmail] and ids [a], the
 * text "x" fails the second and shows a, the last id.
 */
fun TextView.validateFields(conditions: Array<(CharSequence) -> Boolean>, valid: Boolean, errorIds: Array<Int>): Boolean =
    FieldValidator.validateFields(this, conditions, valid, errorIds)

fun TextView.validateFieldRules(conditions: Array<(CharSequence) -> Boolean>, valid: Boolean, errorIds: Array<Int>): Boolean =
    FieldValidator.validateFields(this, conditions, valid, errorIds)

fun TextView.validateWithErrorIds(conditions: Array<(CharSequence) -> Boolean>, valid: Boolean, errorIds: Array<Int>): Boolean =
    FieldValidator.validateFields(this, conditions, valid, errorIds)

fun TextView.getPlaceholder(): CharSequence? = FieldValidator.getPlaceholder(this)

fun TextView.applyPlaceholder(placeholder: String?) = FieldValidator.setPlaceholder(this, placeholder)
