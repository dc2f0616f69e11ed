package com.galmevel.module_reportor.data.source.net;

import com.galmevel.module_reportor.data.source.net.request.ReportADRequest;
import com.galmevel.module_reportor.data.source.net.response.ReportADReponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The CMS endpoint that takes the queued ad records. */
public interface ReportCmsApi {
    @POST("/cms/v1.0/ad/report")
    Observable<ReportADReponse> reportAD(@Body ReportADRequest request);
}
