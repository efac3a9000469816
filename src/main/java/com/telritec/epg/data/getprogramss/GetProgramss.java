package com.telritec.epg.data.getprogramss;

import com.telritec.epg.data.common.Program;
import com.telritec.epg.data.common.Rsp;

public class GetProgramss extends Rsp {

    private int total;
    private int num;
    private Programs[] programs;

    /**
     * Package-private, so code outside this package cannot name the element type returned by
     * getPrograms.
     */
    static class Programs {
        Program program;

        public Program getProgram() {
            return program;
        }
    }

    public int getTotal() {
        return total;
    }

    public int getNum() {
        return num;
    }

    public Programs[] getPrograms() {
        return programs;
    }

}
