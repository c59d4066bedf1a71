package lifecycle

/**
 * Application life cycle hooks that a module hands to MibevelApplication.
 */
interface ApplicationLifeCycle {

    fun onCreate()

    fun onTerminate()
}
