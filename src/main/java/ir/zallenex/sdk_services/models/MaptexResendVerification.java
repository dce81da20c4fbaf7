package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexResendVerification extends MaptexEntity {

    public String message;
}
