/*
 * Wraps a list of migrations as an initializer that takes a MigrationRunner. The runner receives a
 * block that queues the migrations, and they run after it returns.
 */
package androidx.datastore.core

internal class DataMigrationInitializer<T> {

    companion object {

        fun <T> getInitializer(migrations: List<suspend () -> Unit>): suspend (MigrationRunner<T>) -> Unit =
                { migrationRunner ->
                    runMigrations(migrations, migrationRunner)
                }

        suspend fun <T> runMigrations(
                migrations: List<suspend () -> Unit>,
                migrationRunner: MigrationRunner<T>
        ) {
            val migrationQueue = mutableListOf<suspend () -> Unit>()

            // Collect the migrations
            migrationRunner {
                migrationQueue.addAll(migrations)
            }

            var exception: Throwable? = null

            // Every migration runs even if earlier ones fail. For example, if the first and third
            // fail, the first's exception is thrown with the third's attached as suppressed.
            migrationQueue.forEach { m ->
                try {
                    m()
                } catch (t: Throwable) {
                    if (exception == null) {
                        exception = t
                    } else {
                        exception!!.addSuppressed(t)
                    }
                }
            }

            exception?.let { throw it }
        }
    }
}
