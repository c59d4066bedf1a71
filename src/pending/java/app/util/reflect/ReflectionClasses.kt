package app.util.reflect

import kotlin.reflect.KClass

/**
 * Maps a primitive class to its wrapper, e.g. Int::class (primitive int) to java.lang.Integer;
 * other classes come back unchanged.
 */
fun <T : Any> KClass<T>.toBoxedClass(): Class<T> = when {
    java.isPrimitive -> when (java.name) {
        "boolean" -> Boolean::class.javaObjectType
        "char" -> Character::class.javaObjectType
        "byte" -> java.lang.Byte::class.javaObjectType
        "short" -> java.lang.Short::class.javaObjectType
        "int" -> java.lang.Integer::class.javaObjectType
        "float" -> java.lang.Float::class.javaObjectType
        "long" -> java.lang.Long::class.javaObjectType
        "double" -> java.lang.Double::class.javaObjectType
        "void" -> Void::class.javaObjectType
        else -> java
    }
    else -> java
} as Class<T>
