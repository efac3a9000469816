/*
 * Response holding a page of wiki entries: the total and num counts plus an array of holders that
 * each wrap one Wiki, all read through getters.
 */
package com.telritec.epg.data.getWikiss;

import com.telritec.epg.data.common.Rsp;
import com.telritec.epg.data.common.Wiki;

public class GetWikiss extends Rsp {
    private int total;
    private int num;
    private Wikis[] wikis;

    public static class Wikis {
        Wiki wiki;

        public Wiki getWiki() {
            return wiki;
        }
    }

    public int getTotal() {
        return total;
    }

    public int getNum() {
        return num;
    }

    public Wikis[] getWikis() {
        return wikis;
    }
}
