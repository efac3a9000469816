/*
 * Response type that adds no fields or methods to Rsp.
 */
package com.telritec.epg.data.info;

import com.telritec.epg.data.common.Rsp;

public class Info extends Rsp {
}
