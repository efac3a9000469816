package com.telritec.ott.playshift.build;

/**
 * Command type 0 with an empty data area.
 */
public class SyncBuild extends BaseBuild{
    
    
    @Override
    public byte[] buildDataBytes() {
        return  new byte[0];
    }
    
    @Override
    public byte getCmdType() {
        return 0;
    }
}
