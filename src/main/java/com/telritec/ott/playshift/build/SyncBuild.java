package com.telritec.ott.playshift.build;

/**
 * Command type 0. buildDataBytes returns null, not an empty array.
 */
public class SyncBuild extends BaseBuild{
    
    
    @Override
    public byte[] buildDataBytes() {
        return  null;
    }
    
    @Override
    public byte getCmdType() {
        return 0;
    }
}
