/*
 * Turns the fixed protocol messages in FlyTvConstant into byte arrays ready for UDP packets. Each
 * call builds a fresh array with the platform default charset.
 */
package com.telritec.ott.flytv;

public class CommandBuilder {
	/**
	 * 请求连接报文
	 * 
	 * @return
	 */
	public byte[] searchCommand() {
		
		String serString=FlyTvConstant.FLYTV_SEARCH_MESSAGE;
		return  serString.getBytes();
	}

	/**
	 * 某一终端连接上APP播放器的命令报文
	 * 
	 * @return
	 */
	public byte[] connectCommand() {
		String conString=FlyTvConstant.FLYTV_CONNECT_MESSAGE;
		return conString.getBytes();
	}
	
	/**
	 * 获取频道列表命令报文
	 * @return
	 */
	public byte[] getListCommand(){
		String getString=FlyTvConstant.FLYTV_GETLIST_MESSAGE;
		return  getString.getBytes();
	}
	
	/**
	 * 断开连接命令
	 * 
	 * @return
	 */
	public byte[] disconnectCommand(){
		String dcnString=FlyTvConstant.FLYTV_DISCON_MESSAGE;
		return dcnString.getBytes();
	}

}
