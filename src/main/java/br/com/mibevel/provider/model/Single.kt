/*
 * Mutable holder for one optional value, where clear sets it back to null.
 */
package br.com.mibevel.provider.model

class Single<T>(private var value: T? = null){
    fun get(): T? = value

    fun set(value: T?){
        this.value = value
    }

    fun clear(){
        set(null)
    }
}
