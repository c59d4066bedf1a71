package callbacks

/**
 * Marks the screen that scrolls a home shelf back into view (MibevelExpandableProductList hands
 * it the collapsed list).
 */
interface ScrollViewInterface
