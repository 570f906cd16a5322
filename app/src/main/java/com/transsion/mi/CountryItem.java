/*
 * Row model for the country list. type and name are fixed at construction; sectionPosition and
 * listPosition start at 0 and are the only mutable fields.
 */
package com.transsion.mi;

/**
 * One row of the country list: a country (type 0) or a one-letter section header (type 1).
 */
class CountryItem {
    public final int type;
    public final String name;
    public int sectionPosition;
    public int listPosition;

    public CountryItem(int type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public String toString() {
        // The adapter shows this text, and the fast-scroll index shows it for the headers.
        return name;
    }
}
