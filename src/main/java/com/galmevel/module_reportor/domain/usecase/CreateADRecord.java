/*
 * Use case that stores one ADRecord by passing it to the data source's insert and returning that
 * observable.
 */
package com.galmevel.module_reportor.domain.usecase;

import com.galmevel.module_reportor.data.source.ReportDataSource;
import com.galmevel.module_reportor.domain.model.ADRecord;

import io.reactivex.Observable;

public class CreateADRecord extends UseCase<CreateADRecord.RequestValues, Boolean> {
    private final ReportDataSource dataSource;

    public CreateADRecord(ReportDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.insert(requestValues.getRecord());
    }

    public static class RequestValues implements UseCase.RequestValues {

        private ADRecord record;

        public ADRecord getRecord() {
            return record;
        }

        public void setRecord(ADRecord record) {
            this.record = record;
        }
    }

}
