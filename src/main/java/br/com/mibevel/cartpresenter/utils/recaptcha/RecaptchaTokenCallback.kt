/*
 * Receives a reCAPTCHA token on success, or a bare failure signal.
 */
package br.com.mibevel.cartpresenter.utils.recaptcha

interface RecaptchaTokenCallback {
    fun onSuccess(token: String)
    fun onFailure()
}
