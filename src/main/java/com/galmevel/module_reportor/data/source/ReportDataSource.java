/*
 * Declares the reactive operations on ad records: upload a batch, insert one, read all stored
 * records, and clear storage.
 */
package com.galmevel.module_reportor.data.source;

import com.galmevel.module_reportor.domain.model.ADRecord;

import io.reactivex.Observable;

import java.util.List;

public interface ReportDataSource {

  Observable<Boolean> upload(List<ADRecord> records);

  Observable<Boolean> insert(ADRecord record);

  Observable<List<ADRecord>> queryAll();

  Observable<Void> clear();
}
