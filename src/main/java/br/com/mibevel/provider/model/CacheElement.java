package br.com.mibevel.provider.model;

/**
 * Names a product carousel or grid whose search result is cached: its id, title and whether it
 * is horizontal or vertical. The cache keys each saved search by these three values.
 */
public class CacheElement {
    public static final int TYPE_HORIZONTAL = 0;
    public static final int TYPE_VERTICAL = 1;

    private Integer id;
    private String title;
    private int type;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
