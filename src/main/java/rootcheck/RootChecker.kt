/*
 * Looks for signs of root through independent probes. The instance methods ask the package manager
 * whether any listed package is installed. The companion's static methods test the file system,
 * the mount table and system properties. No probe caches a result or depends on another, so
 * callers may run any subset in any order. A probe that cannot read its source reports false
 * rather than throwing.
 */
package rootcheck

import android.content.Context
import android.content.pm.PackageManager
import java.io.File

/**
 * Signs that the device is rooted: su or busybox binaries, known root files, system folders
 * mounted read-write, debug build properties, Magisk files and root management or cloaking apps.
 */
class RootChecker(private val context: Context) {

    fun hasSuperuserApk(): Boolean = hasAnyPackage(SUPERUSER_PACKAGES)

    fun hasRootManagementApp(): Boolean = hasAnyPackage(ROOT_MANAGEMENT_PACKAGES)

    fun hasRootCloakingApp(): Boolean = hasAnyPackage(ROOT_CLOAKING_PACKAGES)

    /**
     * Returns true as soon as one listed package resolves. getPackageInfo throws
     * NameNotFoundException for a package that is not installed, which counts as absent.
     */
    private fun hasAnyPackage(packages: List<String>): Boolean {
        val packageManager = context.packageManager
        return packages.any {
            try {
                packageManager.getPackageInfo(it, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    companion object {

        /**
         * hasBinary joins a folder and a name directly, so every entry must end with a slash, e.g.
         * "/system/xbin/" + "su" gives "/system/xbin/su".
         */
        private val BINARY_PATHS = listOf(
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/",
            "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/",
            "/system/xbin/", "/cache/", "/data/", "/dev/"
        )

        private val SU_FILES = listOf(
            "/system/app/Superuser.apk", "/system/etc/init.d/99SuperSUDaemon", "/system/xbin/daemonsu",
            "/dev/com.koushikdutta.superuser.daemon/", "/system/bin/.ext/.su", "/system/usr/we-need-root/su-backup"
        )

        private val MAGISK_FILES = listOf(
            "/sbin/.magisk", "/cache/.disable_magisk", "/dev/.magisk.unblock", "/cache/magisk.log",
            "/data/adb/magisk", "/data/adb/magisk.img", "/data/adb/magisk.db"
        )

        private val SYSTEM_FOLDERS = listOf("/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc")

        private val SUPERUSER_PACKAGES = listOf(
            "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su"
        )

        private val ROOT_MANAGEMENT_PACKAGES = listOf(
            "com.topjohnwu.magisk", "com.kingroot.kinguser", "com.kingo.root", "com.smedialink.oneclickroot",
            "com.zhiqupk.root.global", "com.alephzain.framaroot"
        )

        private val ROOT_CLOAKING_PACKAGES = listOf(
            "com.devadvance.rootcloak", "com.devadvance.rootcloakplus", "de.robv.android.xposed.installer",
            "com.saurik.substrate", "com.zachspong.temprootremovejb", "com.amphoras.hidemyroot",
            "com.formyhm.hideroot"
        )

        /** True when [name] is a file in one of the folders where root tools install their binaries. */
        @JvmStatic
        fun hasBinary(name: String): Boolean = BINARY_PATHS.any { File(it + name).exists() }

        @JvmStatic
        fun hasSuPaths(): Boolean = SU_FILES.any { File(it).exists() }

        @JvmStatic
        fun hasMagiskFiles(): Boolean = MAGISK_FILES.any { File(it).exists() }

        /** True when a system folder is itself a mount point mounted read-write. */
        @JvmStatic
        fun hasRwPaths(): Boolean {
            // An unreadable mount table ends the check with false instead of throwing.
            val mounts = try {
                File("/proc/mounts").readLines()
            } catch (e: Exception) {
                return false
            }
            return mounts.any { line ->
                val fields = line.split(" ")
                // Each /proc/mounts line reads "device mountpoint type options ...", so fields[1]
                // is the mount point and fields[3] the comma-separated options. For example,
                // "/dev/block/x /system ext4 rw,seclabel 0 0" matches. Only exact mount points in
                // SYSTEM_FOLDERS count, not their subfolders.
                fields.size >= 4 && fields[1] in SYSTEM_FOLDERS && fields[3].split(",").contains("rw")
            }
        }

        /** True for a debuggable or insecure build (ro.debuggable=1 or ro.secure=0). */
        @JvmStatic
        fun hasDebugProps(): Boolean {
            return getProperty("ro.debuggable") == "1" || getProperty("ro.secure") == "0"
        }

        /**
         * Runs getprop and reads the first output line, trimmed. Any failure to start the process
         * or read its output gives null, which equals neither "1" nor "0", so the property counts
         * as unset.
         */
        private fun getProperty(name: String): String? {
            return try {
                val process = Runtime.getRuntime().exec(arrayOf("getprop", name))
                process.inputStream.bufferedReader().use { it.readLine()?.trim() }
            } catch (e: Exception) {
                null
            }
        }
    }
}
