package app.base;

/**
 * Base of the list items that carry a value of type T (KeyedItem adds a key to it).
 */
public abstract class BaseItem<T> {
}
