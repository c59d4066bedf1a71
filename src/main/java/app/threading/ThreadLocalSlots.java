/*
 * Defines DEFAULT_SLOT as 0. Its static initializer fills a four-element array with new
 * ThreadLocal objects when the class loads.
 */
package app.threading;

public final class ThreadLocalSlots {
    public static final int DEFAULT_SLOT = 0;

    static {
        ThreadLocal[] slots = new ThreadLocal[4];
        int i = 0;
        while (true) {
            if (i >= 4) {
                break;
            } else {
                slots[i] = new ThreadLocal();
                ++i;
            }
        }
    }

}
