/*
 * Stores ADRecord rows in a local SQLite database named report.db, through a DAO session opened
 * once in the constructor. insert and queryAll wrap the DAO calls in Observables that run on
 * subscription. clear, in contrast, deletes the rows as soon as it is called and returns an empty
 * Observable.
 */
package com.galmevel.module_reportor.data.source.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galmevel.common.BaseApplication;
import com.galmevel.module_reportor.data.source.ReportDataSource;
import com.galmevel.module_reportor.domain.model.ADRecord;
import com.galmevel.module_reportor.domain.model.DaoMaster;
import com.galmevel.module_reportor.domain.model.DaoSession;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class ReportDBDataSource implements ReportDataSource {

    private DaoSession daoSession;

    private static ReportDBDataSource INSTANCE;
    public static ReportDBDataSource getInstance(Context context){
      if (INSTANCE==null){
          INSTANCE=new ReportDBDataSource(context);
      }
      return INSTANCE;
    }

    private ReportDBDataSource(Context context){
        DaoMaster.DevOpenHelper helper=new DaoMaster.DevOpenHelper(context,"report.db");
        // Opens the writable database synchronously, so the first getInstance call does disk work
        // on the calling thread.
        SQLiteDatabase db=helper.getWritableDatabase();
        daoSession=new DaoMaster(db).newSession();
    }


    @Override
    public Observable<Boolean> upload(List<ADRecord> records) {
        return null;
    }

    @Override
    public Observable<Boolean> insert(ADRecord record) {
        return Observable.create(emitter -> insertRecord(record, emitter));
    }
    private void insertRecord(ADRecord record,ObservableEmitter emitter) throws Exception {
        long id = 0;
        // An insert that throws leaves id at 0, so subscribers receive false instead of an error;
        // the failure is only logged as an analytics event and a stack trace.
        try {
            id = daoSession.insert(record);
        } catch (Exception e) {
            MobclickAgent.onEvent(BaseApplication.instance.getAppContext(), "ad_report_insert_error");
            e.printStackTrace();
        }
        emitter.onNext(id > 0);
        emitter.onComplete();
    }

    @Override
    public Observable<List<ADRecord>> queryAll() {
        return Observable.create(emitter -> loadAll(emitter));
    }

    private void loadAll(ObservableEmitter emitter) throws Exception {
        List<ADRecord> records = daoSession.loadAll(ADRecord.class);
        // A null or empty result is replaced by a new list, so subscribers always get one non-null
        // list followed by completion.
        if (records == null || records.isEmpty()) {
            records = new ArrayList<>();
        }
        emitter.onNext(records);
        emitter.onComplete();
    }

    @Override
    public Observable<Void> clear() {
        // The delete runs at call time, not on subscription; the returned Observable only
        // completes and emits no items.
        daoSession.getADRecordDao().deleteAll();
        return Observable.empty();
    }
}
