/*
 * Holds one page of event albums: the current page number, the total page count and that page's
 * items. Its fields have no Gson annotations, so JSON keys must equal the field names, including
 * ToTalPages.
 */
package br.com.mibevel.provider.model;

import java.util.List;

@SuppressWarnings({"unused, WeakerAccess"})
public class EventAlbumListResult {
    int CurrentPage;
    List<EventAlbumListResultItem> Result;
    int ToTalPages;

    public int getCurrentPage() {
        return CurrentPage;
    }

    public List<EventAlbumListResultItem> getResult() {
        return Result;
    }

    public int getToTalPages() {
        return ToTalPages;
    }

    public void setCurrentPage(int currentPage) {
        CurrentPage = currentPage;
    }

    public void setResult(List<EventAlbumListResultItem> result) {
        Result = result;
    }

    public void setToTalPages(int toTalPages) {
        ToTalPages = toTalPages;
    }
}
