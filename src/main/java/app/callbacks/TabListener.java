/*
 * Tab callbacks keyed by position, separating a first selection from a reselection.
 */
package app.callbacks;

public interface TabListener {

    void onTabSelected(int position);

    void onTabReselected(int position);
}
