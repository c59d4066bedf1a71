package br.com.mibevel.service

/**
 * A download's outcome like [ServiceCallback], plus its progress as a fraction from 0 to 1.
 */
interface ServiceProgressCallback {

    fun onProgress(progress: Float)
}
