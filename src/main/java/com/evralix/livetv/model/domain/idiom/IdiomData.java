package com.evralix.livetv.model.domain.idiom;

import java.util.List;

/**
 * One idiom level: its idioms, the board characters (word) at posx/posy, and answer, the indexes
 * of the characters left blank for the player to fill.
 */
public class IdiomData {
    private List<String> idiom;
    private List<Integer> posx;
    private List<Integer> posy;
    private List<String> word;
    private List<Integer> answer;

    public List<String> getIdiom() {
        return idiom;
    }

    public List<Integer> getPosx() {
        return posx;
    }

    public List<Integer> getPosy() {
        return posy;
    }

    public List<String> getWord() {
        return word;
    }

    public List<Integer> getAnswer() {
        return answer;
    }
}
