package br.com.mibevel.provider.model;

/**
 * Item of a list grouped under parent headers: the item's own label and the label of its group.
 */
public interface GroupedListItem {
    String getDisplay();

    String getParentDisplay();

    void setParentDisplay(String display);
}
