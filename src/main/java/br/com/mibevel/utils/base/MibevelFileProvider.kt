/*
 * Subclasses FileProvider with no changes, giving the app its own provider class.
 */
package br.com.mibevel.utils.base

import androidx.core.content.FileProvider

class MibevelFileProvider: FileProvider()
