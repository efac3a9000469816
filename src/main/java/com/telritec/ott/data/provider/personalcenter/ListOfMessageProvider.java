/*
 * Keeps one shared instance that handles the current user's system messages through PortalDeal
 * requests built from the user code. msgProvider loads the message list, getMessageContent fetches
 * a single message's text, and deleteMessage reports a message's status as deleted. release
 * releases the list provider and drops the shared instance so the next getInstance call creates a
 * new one.
 */
package com.telritec.ott.data.provider.personalcenter;

import android.content.Context;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.data.bean.operation.Messages;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.bean.operation.SystemMessageBeans;
import com.telritec.ott.data.bean.operation.SystemMessageInfo;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_system_message_info;
import com.telritec.ott.data.portal.req.json_get_system_messages;
import com.telritec.ott.data.portal.req.report_message_status;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;

import java.util.List;

/**
 * 消息列表数据提供者
 */
public class ListOfMessageProvider
{
	private static ListOfMessageProvider instance;

	private ListOfMessageProvider()
	{

	}
	
	/**
	 * Status value sent with report_message_status in deleteMessage to mark a message deleted.
	 */
	public static final Integer OPERATE_MESSAGE_STATUS_DELETE = 2;

	public synchronized static ListOfMessageProvider getInstance()
	{
		if (instance == null)
		{
			instance = new ListOfMessageProvider();
		}
		return instance;
	}

	private Context mContext = AvitApplication.getAppInstance();

	public AbsDataListProvider<Messages> msgProvider =
		new AbsDataListProvider<Messages>()
		{

			@Override
			public int pageSize()
			{
				return 0;
			}

			@Override
			protected List<Messages> initData(Object object) throws ProviderException
			{
				String userCode = UserOperateProvider.getInstance().getUserCode();
				json_get_system_messages jgsmReq = new json_get_system_messages(userCode);
				SystemMessageBeans beans = PortalDeal.getDataObject(jgsmReq, SystemMessageBeans.class);
				// Only a null response or a null list is an error; an empty message list is
				// returned as is.
				if(beans == null || beans.getListOfMessages() == null)
				{
					throw new ProviderException(beans);
				}
				return beans.getListOfMessages();
			}
			
		};

	public String getMessageContent(String messageID) throws ProviderException
	{
		String userCode = UserOperateProvider.getInstance().getUserCode();
		json_get_system_message_info message_info = new json_get_system_message_info(userCode, messageID);
		SystemMessageInfo messageInfo = PortalDeal.getDataObject(message_info, SystemMessageInfo.class);
		// Because && binds tighter than ||, this throws when the response is null or its code is
		// neither 0 nor 200; for example, code 404 throws and code 0 returns the content.
		if(messageInfo == null || messageInfo.getResponseCode() != 0 && messageInfo.getResponseCode() != 200)
		{
			throw new ProviderException(messageInfo == null ? null : messageInfo.getMsgContent());
		}
		return messageInfo.getMsgContent();
	}

	/**
	 * Returns the portal's OperationBeans without checking its response code, and it may be null,
	 * so callers must inspect the result themselves.
	 */
	public OperationBeans deleteMessage(String messageID)
	{
		String curUserCode = UserOperateProvider.getInstance().getUserCode();
		report_message_status reqInf = new report_message_status(curUserCode, messageID, OPERATE_MESSAGE_STATUS_DELETE);
		OperationBeans optBeans = PortalDeal.getDataObject(reqInf, OperationBeans.class);
		return optBeans;
	}

	/**
	 * The released instance's msgProvider is null afterwards; callers must call getInstance again
	 * to get a working provider.
	 */
	public synchronized void release()
	{
		msgProvider.release();
		msgProvider = null;
		instance = null;
	}
}
