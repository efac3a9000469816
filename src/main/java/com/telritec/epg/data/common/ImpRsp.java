/*
 * Response type that adds nothing to Rsp, so parsing it keeps only the error.
 */
package com.telritec.epg.data.common;

public class ImpRsp extends Rsp
{
}
