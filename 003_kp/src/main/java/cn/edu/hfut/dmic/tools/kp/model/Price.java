/*
 * Holds one price row for display. Every field is fixed at construction except price, the only one
 * with a setter, so an edited price can be written back into the row.
 */
package cn.edu.hfut.dmic.tools.kp.model;

/**
 * One row of a fused price table, as the price window shows it.
 */
public class Price {
    private int id;
    private String name;
    /**
     * Kept as text, the type the String table cell edits; no number check is made.
     */
    private String price;
    private String market;
    private String releaseDate;
    private String releaseTime;

    public Price(int id, String name, String price, String market, String releaseDate, String releaseTime) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.market = market;
        this.releaseDate = releaseDate;
        this.releaseTime = releaseTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarket() {
        return market;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

}
