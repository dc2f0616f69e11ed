package com.galmevel.module_reportor.data.source.net.response;

/** An answer of the CMS report API; each kind says what counts as success. */
public abstract class CommonResponse {
    public abstract boolean isSuccess();
}
