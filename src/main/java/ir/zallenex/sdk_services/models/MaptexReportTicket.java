package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexReportTicket extends MaptexEntity {

    public String description;
}
