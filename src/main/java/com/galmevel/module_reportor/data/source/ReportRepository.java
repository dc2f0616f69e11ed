/*
 * Puts the network and database sources behind one ReportDataSource. upload goes to the network
 * source, while insert, queryAll and clear go to the database source. A single instance is built
 * lazily from the first context passed in and is returned on every later call.
 */
package com.galmevel.module_reportor.data.source;

import android.content.Context;

import com.galmevel.module_reportor.data.source.db.ReportDBDataSource;
import com.galmevel.module_reportor.data.source.net.ReportNetDataSource;
import com.galmevel.module_reportor.domain.model.ADRecord;

import io.reactivex.Observable;

import java.util.List;
import java.util.Objects;

public class ReportRepository implements ReportDataSource {
    private static volatile ReportRepository INSTANCE;

    public static ReportRepository getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ReportRepository.class) {
                if (INSTANCE == null) {
                    // Both sources come from their own getInstance calls with the same context
                    // that creates this repository.
                    INSTANCE = new ReportRepository(ReportNetDataSource.getInstance(context), ReportDBDataSource.getInstance(context));
                }
            }
        }
        return INSTANCE;
    }

    private ReportNetDataSource netDataSource;
    private ReportDBDataSource dbDataSource;

    private ReportRepository(ReportNetDataSource netDataSource, ReportDBDataSource dbDataSource) {
        // requireNonNull makes construction fail with a NullPointerException if either source is
        // missing, instead of failing later on first use.
        this.netDataSource = Objects.requireNonNull(netDataSource);
        this.dbDataSource = Objects.requireNonNull(dbDataSource);
    }


    @Override
    public Observable<Boolean> upload(List<ADRecord> records) {
        return netDataSource.upload(records);
    }

    @Override
    public Observable<Boolean> insert(ADRecord record) {
        return dbDataSource.insert(record);
    }

    @Override
    public Observable<List<ADRecord>> queryAll() {
        return dbDataSource.queryAll();
    }

    @Override
    public Observable<Void> clear() {
        return dbDataSource.clear();
    }
}
