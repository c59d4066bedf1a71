package app.viewmodel

import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

/**
 * Provides a Builder to generate [ViewModelFactory]
 */
class ViewModelFactoryBuilder {

    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    /**
     * Add a new initializer
     *
     * @param clazz [KClass]: class used by the viewmodel factory to identify the initializer to use
     * @param initializer init function for the viewModel of type [T]
     */
    fun <T: ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: (CreationExtras) -> T
    ) {
        // Duplicates are kept, and for the same class the factory keeps the last one's result.
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    /**
     * Generates a new [ViewModelFactory] from the list of initializers assigned
     */
    fun build() : ViewModelFactory = ViewModelFactory(*initializers.toTypedArray())
}
