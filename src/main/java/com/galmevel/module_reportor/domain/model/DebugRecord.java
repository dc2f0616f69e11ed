package com.galmevel.module_reportor.domain.model;

import java.util.HashMap;

/**
 * Tallies how many events of each type occurred for one ad and unit, starting with the type of the
 * ADRecord it was built from. The names are filled in later by the setters and stay null until
 * then.
 */
public class DebugRecord {
    private int adId;
    private int unitId;
    private String unitName;
    private String adName;
    private HashMap<Integer, Integer> eventMap = new HashMap<>();

    public DebugRecord(ADRecord adRecord){
        adId = adRecord.getAd_id();
        unitId = adRecord.getUnit_id();
        updateType(adRecord.getType());
    }

    public int getAdId(){
        return adId;
    }

    public int getUnitId(){
        return unitId;
    }

    /**
     * Keys are event types and values are counts. For example, types 2, 2, 5 give {2=2, 5=1}.
     */
    public void updateType(int type){
          if(eventMap.containsKey(type)){
              int num = eventMap.get(type);
              eventMap.put(type,num+1);
          }else{
              eventMap.put(type,1);
          }
    }

    /**
     * Returns the live map, so a caller's changes alter this record's counts.
     */
    public HashMap<Integer,Integer> getEvents(){
        return eventMap;
    }

    public void setUnitName(String unitName){
        this.unitName = unitName;
    }

    public void setAdName(String name){
        this.adName = name;
    }

    public String getUnitName(){
        return unitName;
    }
    public String getAdName(){
        return adName;
    }
}
