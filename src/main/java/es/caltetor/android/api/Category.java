/*
 * Holds one product category with its name, id and a mutable offer count, and is Serializable with
 * a fixed serialVersionUID.
 */
package es.caltetor.android.api;

import java.io.Serializable;

public class Category implements Serializable {
    private static final long serialVersionUID = -7075218697076964674L;
    private final String categoryId;
    private final String name;
    public int offersTotalCount;

    public Category(String name, int offersTotalCount, String id) {
        this.name = name;
        this.offersTotalCount = offersTotalCount;
        this.categoryId = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return categoryId;
    }

    @Override
    public String toString() {
        // The display text is the name uppercased with the default locale.
        return name.toUpperCase();
    }
}
