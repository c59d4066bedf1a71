package br.com.mibevel.provider.model;

/**
 * Row of the search suggestions, built on the device: a text (recent or popular search,
 * suggestion, section title) or a product. Type picks the row: 0 recent search or product,
 * 1 suggestion, 2 section title, 3 popular search.
 */
public class SearchAutoComplete {
    private String name;
    private Product product;
    private int type;

    public String getName() {
        return name;
    }

    public Product getProduct() {
        return product;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setType(int type) {
        this.type = type;
    }
}
