/*
 * Plain data holder for a category's display name, its image asset base name and its item count,
 * all kept as strings. CategoryAdapter shows the count as text inside a padded label.
 */
package com.velbefen.AltbAlnbwyBook;

public class Category {

    private String name;
    private String image;
    private String count;

    String getCount() {
        return count;
    }

    String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    void setCount(String count) {
        this.count = count;
    }

    void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    Category() {}
}
