/*
 * Builds the MATCH command (0xEF) frame with no data area.
 */
package com.telritec.ott.playshift.build;

public class Match2StbBuild extends BaseBuild {

    @Override
    public byte getCmdType() {
        return (byte) CmdType.MATCH;
    }

    @Override
    public byte[] buildDataBytes() {
        return new byte[0]; // 返回空数据流
    }
}
