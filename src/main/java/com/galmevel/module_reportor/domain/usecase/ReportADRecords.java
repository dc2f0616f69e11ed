/*
 * Use case that reads every stored ADRecord, hands the records to ReportorInjection while
 * recording is on, uploads them, and clears the table once the upload completes.
 */
package com.galmevel.module_reportor.domain.usecase;

import android.util.Log;

import com.galmevel.module_reportor.ReportorInjection;
import com.galmevel.module_reportor.data.source.ReportDataSource;
import com.galmevel.module_reportor.domain.model.ADRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

public class ReportADRecords extends UseCase<Void, Boolean> {
    private final ReportDataSource dataSource;

    public ReportADRecords(ReportDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable buildUseCaseObservable(Void requestValue) {
        return dataSource.queryAll().flatMap(records -> processRecords(records));
    }

    private ObservableSource processRecords(List<ADRecord> records) throws Exception {
        if (!records.isEmpty()) {
            Log.d("Reportor", "产生了" + records.size() + "条广告记录");
            // Records are copied out only while recording is on; the upload below happens either
            // way.
            if (ReportorInjection.getInstance().isRecording()) {
                ReportorInjection.getInstance().updateRecords(records);
            }
            // The local table is emptied only once the upload has completed.
            // If the upload fails, those rows stay stored for the next report.
            return Observable.wrap(dataSource.upload(records)).doOnComplete(() -> dataSource.clear());
        }
        // An empty list is still passed to upload, but no clear is attached because queryAll found
        // nothing stored.
        return dataSource.upload(records);
    }


}
