/*
 * Acts as the module's single entry point. init stores the application context and starts a
 * ReportHandler, and the use-case getters build their objects over the shared ReportRepository for
 * that context. Separately, it keeps an optional in-memory map of DebugRecord entries keyed by ad
 * id and unit id. That map exists only between startRecording and stopRecording, and updateRecords
 * fills it under a private lock.
 */
package com.galmevel.module_reportor;

import android.content.Context;

import com.galmevel.module_reportor.data.source.ReportDataSource;
import com.galmevel.module_reportor.data.source.ReportRepository;
import com.galmevel.module_reportor.domain.model.ADRecord;
import com.galmevel.module_reportor.domain.model.DebugRecord;
import com.galmevel.module_reportor.domain.service.ReportHandler;
import com.galmevel.module_reportor.domain.usecase.CreateADRecord;
import com.galmevel.module_reportor.domain.usecase.ReportADRecords;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the report wiring and an in-memory debug view of ad records.
 */
public class ReportorInjection {


    private Context appContext;
    private ReportHandler reportHandler;
    private boolean recording = false;
    /**
     * Null whenever recording is off; updateRecords treats null as the signal to record nothing.
     */
    private HashMap<String,DebugRecord> records=null;
    /**
     * Guards records in stopRecording and updateRecords, so clearing the map cannot interleave
     * with an update loop.
     */
    private Object lock = new Object();

    private ReportorInjection() {}

    /**
     * Assigned under the class lock; volatile makes the fully built instance visible to the
     * unsynchronised first check.
     */
    public static volatile ReportorInjection INSTANCE;
    /**
     * 获取 ReportorInjection 实例 ,单例
     *
     */
    public static ReportorInjection getInstance() {
        if (INSTANCE == null) {
            synchronized (ReportorInjection.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReportorInjection();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context){
        // Keeps the application context rather than the one passed in, so a short-lived context is
        // not retained. init must run before getReportADRecords or getCreateADRecord, because
        // getDataSource hands appContext to the repository.
        appContext=context.getApplicationContext();
        reportHandler=new ReportHandler();
        reportHandler.startReport();
    }

    private ReportDataSource getDataSource() {
        // The repository is built on the first call with appContext and reused afterwards, so
        // later calls ignore any different context.
        return ReportRepository.getInstance(appContext);
    }

    public ReportADRecords getReportADRecords() {
        return new ReportADRecords(getDataSource());
    }

    public CreateADRecord getCreateADRecord() {
        return new CreateADRecord(getDataSource());
    }

    public void startRecording(){
        recording=true;
        // An existing map is kept, so a second startRecording does not discard entries already
        // collected.
        if(records==null){
            records=new HashMap<>();
        }
    }

    public void stopRecording(){
        recording=false;
        // Clears and drops the map under the lock; after this, updateRecords returns without
        // recording anything.
        synchronized (lock){
            if(records!=null){
                records.clear();
                records=null;
            }
        }
    }

    public boolean isRecording(){
        return recording;
    }

    /**
     * Does nothing once recording has stopped. A repeated ad/unit pair updates the
     * existing entry's type instead of adding one.
     */
    public  void updateRecords(List<ADRecord> adRecords){
        synchronized (lock){
            if(records==null){
                return;
            }
            for(ADRecord adRecord:adRecords){
                // For example, ad id 12 and unit id 3 give the key "12&3".
                String key=adRecord.getAd_id()+"&"+adRecord.getUnit_id();
                if(records.containsKey(key)){
                    records.get(key).updateType(adRecord.getType());
                }else{
                   DebugRecord debugRecord=new DebugRecord(adRecord);
                   records.put(key,debugRecord);
                }
            }
        }
    }

    public HashMap<String,DebugRecord> getRecords(){
        // Returns the live map itself, or null when recording is off; reads through it do not take
        // the lock.
        return records;
    }
}
