/*
 * Checked exception for provider failures that carries an arbitrary payload object alongside the
 * usual message and cause; the providers here pass the failed response bean, possibly null, as
 * that payload.
 */
package com.telritec.ott.data.provider.exception;

public class ProviderException extends Exception
{
    private static final long serialVersionUID = -3959098870555252125L;

    private Object mObject;

    public ProviderException(Object mObject)
    {
        this.mObject = mObject;
    }

    public ProviderException(String detailMessage, Throwable throwable,
                             Object mObject)
    {
        super(detailMessage, throwable);
        this.mObject = mObject;
    }

    public ProviderException(String detailMessage, Object mObject)
    {
        super(detailMessage);
        this.mObject = mObject;
    }

    public ProviderException(Throwable throwable, Object mObject)
    {
        super(throwable);
        this.mObject = mObject;
    }

    /**
     * Returns the payload given at construction, which may be null.
     */
    public Object getExceptionObject()
    {
        return mObject;
    }
}
