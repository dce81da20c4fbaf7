/*
 * A search history row: its text and its point's coordinates.
 */
package ir.privavel.map.db.model;

public class DBSearch {
    public String text;
    public double latitude;
    public double longitude;
}
