/*
 * Holds one on/off flag for each of the five sign-in methods, telling which login options are
 * enabled.
 */
package br.com.mibevel.base.model

data class LoginOptionData(val LoginWithApple: Boolean,
                           val LoginWithEmailAndPasswrd: Boolean,
                           val LoginWithFacebook: Boolean,
                           val LoginWithGoogle: Boolean,
                           val LoginWithPin: Boolean)
