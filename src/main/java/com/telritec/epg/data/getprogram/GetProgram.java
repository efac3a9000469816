/*
 * Response carrying one Program, read through its getter with no other logic.
 */
package com.telritec.epg.data.getprogram;

import com.telritec.epg.data.common.Program;
import com.telritec.epg.data.common.Rsp;

public class GetProgram extends Rsp {

    private Program program;

    public Program getProgram() {
        return program;
    }
}
