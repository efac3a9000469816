/*
 * Response type carrying the array of search keyword strings returned by the server.
 */
package com.telritec.epg.data.searchkeyword;

import com.telritec.epg.data.common.Rsp;

public class SearchKeyWord extends Rsp {
    String[] search_keyword;

    public String[] getSearch_keyword() {
        return search_keyword;
    }
}
