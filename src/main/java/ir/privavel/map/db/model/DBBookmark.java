/*
 * A bookmark table row, each public field one column in DatabaseRepository.
 */
package ir.privavel.map.db.model;

public class DBBookmark {
    public String id;
    public String title;
    public double lat;
    public double lng;
    public String createdAt;
    public String updatedAt;
    public String owner;
}
