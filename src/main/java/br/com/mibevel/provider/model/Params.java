/*
 * Carries a page number and an id as plain fields; Page defaults to 0, and the id constructor
 * leaves it at 0.
 */
package br.com.mibevel.provider.model;

public class Params {
    private int Page;
    private String Id;

    public Params() {
    }

    public Params(String id) {
        this.Id = id;
    }

    public String getId() {
        return this.Id;
    }

    public int getPage() {
        return this.Page;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setPage(int page) {
        this.Page = page;
    }
}
