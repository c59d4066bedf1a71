package app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Holds data to match a factory of [ViewModel] class
 * and a function to initialize an instance from given [CreationExtras]
 */
class ViewModelInitializer<T: ViewModel> internal constructor(
    val clazz: Class<T>,
    val initializer: (CreationExtras) -> T
)
