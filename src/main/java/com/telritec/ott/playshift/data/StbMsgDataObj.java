package com.telritec.ott.playshift.data;

/**
 * Handshake data in which each string is preceded by a one-byte length. A string longer than one
 * byte can count cannot be described.
 */
public class StbMsgDataObj {
    
    /**
     * 1 byte, the length of the name string 
     */
    public byte[] mNameLength = new byte[1];
    /**
     * name describle in string
     */
    public byte[] mName;

    
    /**
     * 1 byte, The length of the SN number String
     */
    public byte[] mSNLength = new byte[1];
    
    /**
     * SN number
     */
    public byte[] mSN;
    
    /**
     * 1 byte, The length of the MAC String
     */
    public byte[] mMacLength = new byte[1];
    
    /**
     * Devices Phs Addr
     */
    public byte[] mMac;
    
    
    /**
     * 1 byte, The length of The Resolution String
     */
    public byte[] mResolutionLength = new byte[1];
    /**
     * 2 bytes, Screen width
     */
    public byte[] mLen = new byte[2];
    /**
     * 2 bytes, Screen Height
     */
    public byte[] mWid = new byte[2];
    /**
     * 1 byte
     */
    public byte[] mScaleLen = new byte[1];
    /**
     * 1 byte
     */
    public byte[] mScaleWid = new byte[1];
    
    /**
     * Stores every array by reference without checking lengths, so a length byte and its array can
     * disagree. Screen sizes are two bytes each and scale values one byte each.
     */
    public StbMsgDataObj(byte[] mNameLength, byte[] mName,
			byte[] mSNLength, byte[] mSN,
			byte[] mMacLength, byte[] mMac, byte[] mResolutionLength,
			byte[] mLen, byte[] mWid,
			byte[] mScaleLen, byte[] mScaleWid) {
		this.mNameLength = mNameLength;
		this.mName = mName;
		this.mSNLength = mSNLength;
		this.mSN = mSN;
		this.mMacLength = mMacLength;
		this.mMac = mMac;
		this.mResolutionLength = mResolutionLength;
		this.mLen = mLen;
		this.mWid = mWid;
		this.mScaleLen = mScaleLen;
		this.mScaleWid = mScaleWid;
	}
    
}
