/*
 * Ticket model that holds a description, a geometry and a status string.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexTicket extends MaptexEntity {

    public String description;
    public MaptexGeometry geometry;
    public String status;
}
