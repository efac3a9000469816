package com.telritec.epg.data.getprograms;

import com.telritec.epg.data.common.Program;
import com.telritec.epg.data.common.Rsp;

import java.util.List;

/**
 * A page of programmes, sent flat as programs:[{...}]; total counts all pages.
 */
public class GetPrograms extends Rsp {

    private int total;
    private int num;
    private List<Program> programs;

    public int getTotal() {
        return total;
    }

    public int getNum() {
        return num;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

}
