/*
 * Holds a server reply's status: an exception code, a message, and a response code stored as a
 * string that defaults to 200. Reading the message may trigger a fresh login, and toString goes
 * through the same path.
 */
package com.telritec.ott.data.bean;

import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;

public class MessageCode
{
 
    private String exceptionCode;
    private String message;
    private String responseCode = "200";

    public String getExceptionCode()
    {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode)
    {
        this.exceptionCode = exceptionCode;
    }

    public String getMessage()
    {
		// message mentions user_code or TGT: log in again
		if (message != null
				&& ((message.indexOf("user_code") >= 0) 
						|| (message.indexOf("tgt") >= 0) || (message.indexOf("TGT") >= 0)))
		{
			// Matching is by exact substring (user_code, tgt or TGT), so Tgt does not match. A
			// ProviderException is printed and the message is still returned.
			try {
				UserOperateProvider.getInstance().UserLogin(null, null);
			} catch (ProviderException e) {
				e.printStackTrace();
			}
		}
        return message != null ? message : "";
    }

    /**
     * An unparseable value yields 0.
     */
    public Integer getResponseCode()
    {   
        Integer integer;
        try
        {
          integer = Integer.parseInt(responseCode);
        }
        catch (Exception e)
        {
          integer = 0;
        }
        return integer;
    }

    public void setResponseCode(Integer responseCode)
    {
        // Unboxing means a null argument throws NullPointerException.
        this.responseCode = String.valueOf(responseCode.intValue());
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

	@Override
	public String toString() {
	    return getMessage();
	}
}
