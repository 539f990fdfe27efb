/*
 * Represents one table row with numeric id, parent_id and level, plus strings for the two titles,
 * the country code, mg, ms, mb and total; the constructor fixes everything and getters read it
 * back.
 */
package com.talrinia.android.item;

/**
 * Contains information about a table row
 */
public class TableListItem {

    private long id;
    private long parent_id;
    private String title;
    private String title_ge;
    private String mg;
    private String ms;
    private String mb;
    /**
     * Total is stored as text like mg, ms and mb; this class neither computes nor checks it, so
     * callers must parse it before doing arithmetic.
     */
    private String total;
    private String country_code;
    private long level;

    /**
     * The constructor takes mg, ms, mb before total, while the getters are declared in the order
     * ms, mg, mb, so match arguments by name, not by getter order.
     */
    public TableListItem(long id,long parent_id, String title, String title_ge, String mg, String ms, String mb, String total, String country_code, long level) {
        this.id = id;
        this.parent_id = parent_id;
        this.title = title;
        this.title_ge = title_ge;
        this.mg = mg;
        this.ms = ms;
        this.mb = mb;
        this.total = total;
        this.country_code = country_code;
        this.level = level;
    }

    public String getMs() {
        return this.ms;
    }

    public String getMg() {
        return this.mg;
    }

    public String getMb() {
        return this.mb;
    }

    public String getTotal() {
        return this.total;
    }

    public long getId() { return id; }

    public long getParentId() { return parent_id; }

    public String getTitle() { return title; }

    public String getTitle_ge() { return title_ge;  }

    public String getCountry_code() { return this.country_code; }

    public long getLevel() { return level; }
}
