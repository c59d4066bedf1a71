/*
 * Returns the boxed Java class for a KClass: a primitive such as int becomes java.lang.Integer,
 * and any other class is returned unchanged. For example, Int::class gives Integer and
 * String::class gives String.
 */
package app.util.reflect

import kotlin.reflect.KClass

fun <T : Any> KClass<T>.toBoxedClass(): Class<T> = when {
    java.isPrimitive -> when (java.name) {
        "boolean" -> Boolean::class.javaObjectType
        "char" -> Character::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "double" -> Double::class.javaObjectType
        "void" -> Void::class.javaObjectType
        else -> java
    }
    else -> java
} as Class<T>
