/*
 * Sends batches of ad records to the server through a ReportCmsApi created from CSCloud, and maps
 * each response to its success flag. upload is the operation this source serves; the repository
 * routes insert, queryAll and clear to the database source instead.
 */
package com.galmevel.module_reportor.data.source.net;

import android.content.Context;
import android.util.Log;

import com.galmevel.module_reportor.data.source.ReportDataSource;
import com.galmevel.module_reportor.data.source.net.lib.CSCloud;
import com.galmevel.module_reportor.data.source.net.request.ReportADRequest;
import com.galmevel.module_reportor.data.source.net.response.ReportADReponse;
import com.galmevel.module_reportor.domain.model.ADRecord;

import io.reactivex.Observable;

import java.util.List;

public class ReportNetDataSource implements ReportDataSource {

    private static ReportNetDataSource INSTANCE;

    private ReportCmsApi cmsApi;

    private ReportNetDataSource(Context context) {
        CSCloud csCloud = CSCloud.getInstance(context);
        cmsApi = csCloud.create(ReportCmsApi.class);
    }

    public static ReportNetDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ReportNetDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public Observable<Boolean> upload(List<ADRecord> records) {
        // A null or empty batch yields an Observable that completes without emitting, so no
        // request is made and subscribers get neither true nor false.
        if (records == null || records.isEmpty()) {
            return Observable.empty();
        } else {
            // Wraps the whole batch in a single ReportADRequest body.
            ReportADRequest request = new ReportADRequest();
            request.setReports(records);

            Log.d("Reportor", "开始上报");
            return cmsApi.reportAD(request)
                    .map(reponse -> toResult(reponse));

        }
    }

    private static Boolean toResult(ReportADReponse reponse) throws Exception {
        // Each response becomes the boolean from isSuccess, which is what the upload Observable
        // emits.
        return reponse.isSuccess();
    }

    @Override
    public Observable<List<ADRecord>> queryAll() {
        return null;
    }

    @Override
    public Observable<Boolean> insert(ADRecord record) {
        return null;
    }

    @Override
    public Observable<Void> clear() {
        return null;
    }
}
