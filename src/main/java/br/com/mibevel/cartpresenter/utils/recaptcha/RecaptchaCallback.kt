package br.com.mibevel.cartpresenter.utils.recaptcha

/**
 * Told whether the reCAPTCHA client could be created.
 */
interface RecaptchaCallback {
    fun onSuccess()
    fun onFailure()
}
