/*
 * Builds a SingleProcessDataStore from the file producer, the migrations wrapped as its only
 * initializer, a new DefaultSerializer and the given coroutine scope.
 */
package androidx.datastore.core

import defaults.DefaultSerializer
import kotlinx.coroutines.CoroutineScope
import java.io.File

object SingleProcessDataStoreFactory {

    fun <T> create(
            migrations: List<suspend () -> Unit>,
            scope: CoroutineScope,
            produceFile: () -> File
    ): SingleProcessDataStore<T> {
        return SingleProcessDataStore(
                produceFile,
                listOf(DataMigrationInitializer.getInitializer<T>(migrations)),
                DefaultSerializer<T>(),
                scope
        )
    }
}
