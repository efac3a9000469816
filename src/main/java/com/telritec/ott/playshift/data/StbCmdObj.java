package com.telritec.ott.playshift.data;

/**
 * Use to parse and construct msg from and to Stb
 * 
 */
public class StbCmdObj {

	 /**
     * Header symbol, 2 bytes
     */
    public byte[] mStart = new byte[2];
    /**
     * 32bit random number
     */
    public byte[] mSynAck = new byte[4];
    /**
     * Data command type. 1 byte
     */
    public byte[] mCmdType = new byte[1];
    /**
     * 2 bytes, message data length
     */
    public byte[] mMsgBytesLen = new byte[2];
    /**
     * Message data
     */
    public byte[] mMsgBytes ; 
    
    /**
     * 4 bytes, Cyclic Redundancy Check
     */
    public byte[] mCRC = new byte[4];
    
    /**
     *  json message data 
     */
    public MessageCode mMessageCode;
     
    /**
     * 
     * use to handshake 
     */
    public StbMsgDataObj mMsgDataObj;
    /**
     * 
     * Hand shake isSucceed
     */
    public boolean isSucceed = false;
    
    /**
     * Keeps the preallocated fixed-size arrays. mMsgBytes, mMessageCode and mMsgDataObj stay null.
     */
    public StbCmdObj(){}
    
    /**
     * Stores the arrays by reference, replacing the preallocated ones, without checking their
     * lengths. mMessageCode and mMsgDataObj are left null.
     */
    public StbCmdObj(byte[] mStart, byte[] mSynAck, byte[] mCmdType, 
    		byte[] mMsgBytesLen, byte[] mMsgBytes, byte[] mCRC,
    		boolean isSucceed) {
		this.mStart = mStart;
		this.mSynAck = mSynAck;
		this.mCmdType = mCmdType;
		this.mMsgBytesLen = mMsgBytesLen;
		this.mMsgBytes = mMsgBytes;
		this.mCRC = mCRC;
		this.isSucceed = isSucceed;
	}
    
	
}
