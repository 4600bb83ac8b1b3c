/*
 * Holds a product's id and name with its three category levels, each with a getter and a setter;
 * nothing ties the levels to one another.
 */
package cn.edu.hfut.dmic.tools.kp.model;

/**
 * A product name with its three category levels, held as category names.
 */
public class Product {
    /**
     * A String here, while Market uses an int code.
     */
    private String id;
    private String name;
    /**
     * Each level is stored as given and is not checked against the other levels or any category
     * table.
     */
    private String category1;
    private String category2;
    private String category3;

    public Product(String id, String name, String category1, String category2, String category3) {
        this.id = id;
        this.name = name;
        this.category1 = category1;
        this.category2 = category2;
        this.category3 = category3;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory1() {
        return category1;
    }

    public void setCategory1(String category1) {
        this.category1 = category1;
    }

    public String getCategory2() {
        return category2;
    }

    public void setCategory2(String category2) {
        this.category2 = category2;
    }

    public String getCategory3() {
        return category3;
    }

    public void setCategory3(String category3) {
        this.category3 = category3;
    }

}
