/*
 * A BaseItem that also holds a key fixed at construction.
 */
package app.wrapper;

import app.base.BaseItem;

public abstract class KeyedItem<K, T> extends BaseItem<T> {

    final K key;

    protected KeyedItem(K key) {
        this.key = key;
    }
}
