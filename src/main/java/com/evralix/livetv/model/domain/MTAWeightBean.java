package com.evralix.livetv.model.domain;

/**
 * One choice of a weighted ad-network list: key 1 is Toutiao, 2 is GDT.
 */
public class MTAWeightBean {
    public int key;
    public int weight;
}
