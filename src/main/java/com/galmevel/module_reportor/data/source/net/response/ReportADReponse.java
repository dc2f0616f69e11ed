/*
 * Response whose success is decided by err_code alone, with 0 meaning success.
 */
package com.galmevel.module_reportor.data.source.net.response;

public class ReportADReponse extends CommonResponse {
    public static final int CODE_SUCCESS = 0;
    private int err_code;

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public int getErr_code() {
        return err_code;
    }

    @Override
    public boolean isSuccess() {
        // An instance whose err_code was never set also passes, since the int defaults to 0.
        return err_code == CODE_SUCCESS;
    }
}
