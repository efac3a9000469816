/*
 * Common contract for payload objects that can check their own fields.
 */
package com.telritec.ott.playshift.data;

public interface BaseData {

    boolean isValid();
}
