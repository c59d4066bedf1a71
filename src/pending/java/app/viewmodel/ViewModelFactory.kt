package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Implementation of [ViewModelProvider.Factory]
 * Provides a factory to generate [ViewModel]
 * using a set of [ViewModelInitializer]
 */
class ViewModelFactory internal constructor (
    private vararg val initializers: ViewModelInitializer<*>
    ) : ViewModelProvider.Factory{

        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            var viewModel: T? = null
            // every matching initializer runs; the result of the last one is kept
            initializers.forEach {
                // Exact Class match only: an initializer registered for a superclass or subclass
                // is never used.
                if (it.clazz == modelClass) {
                    @Suppress("UNCHECKED_CAST")
                    viewModel = it.initializer.invoke(extras) as? T
                }
            }
            // Null here only when no initializer was registered for exactly modelClass.
            return viewModel ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }
    }
