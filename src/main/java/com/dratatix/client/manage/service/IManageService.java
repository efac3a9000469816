/*
 * Defines a binder interface for managing set-top boxes, together with both of its ends. A caller
 * turns an IBinder into an IManageService with asInterface. Across processes, each Proxy method
 * writes the interface token and its arguments into a Parcel, transacts, and reads the reply.
 * Stub.onTransact reads the same values in the same order and calls the implementation. A nullable
 * object travels as an int flag, 1 or 0, and its body follows only when the flag is 1.
 */
package com.dratatix.client.manage.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.dratatix.client.manage.data.StbInfo;

import java.util.List;

/**
 * 机顶盒管理服务接口, written by hand as the aidl tool would write it. A bind from the same process
 * gets the local Stub; another process gets a Proxy over the binder.
 */
public interface IManageService extends IInterface {

	/**
	 * Returns whatever int the implementation gives back; the Proxy reads it as the only value
	 * after the exception header.
	 */
	int registerHandler(Messenger messenger) throws RemoteException;

	int unregisterHandler(Messenger messenger) throws RemoteException;

	StbInfo getBindStb() throws RemoteException;

	/**
	 * Over the binder, stbInfo is sent with a presence flag, so null is allowed and arrives as
	 * null.
	 */
	void bindStb(StbInfo stbInfo, String srvName, String srvAction, String appName) throws RemoteException;

	List<StbInfo> getStbList() throws RemoteException;

	void online(String srvName, String srvAction, String appName) throws RemoteException;

	void offline(String srvName, String srvAction, String appName) throws RemoteException;

	void searchStb() throws RemoteException;

	public static abstract class Stub extends Binder implements IManageService {
		private static final String DESCRIPTOR = "com.dratatix.client.manage.service.IManageService";
		/**
		 * The Stub switch and the Proxy calls share these codes, which are consecutive from
		 * FIRST_CALL_TRANSACTION; the range check in onTransact relies on registerHandler being
		 * the lowest and searchStb the highest.
		 */
		static final int TRANSACTION_registerHandler = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_unregisterHandler = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getBindStb = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_bindStb = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getStbList = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_online = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_offline = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_searchStb = IBinder.FIRST_CALL_TRANSACTION + 7;

		public Stub() {
			// Registering this object under DESCRIPTOR makes queryLocalInterface return it, so
			// callers in the same process skip parceling.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the local Stub when the binder lives in this process,
		 * and otherwise a new Proxy wrapping it.
		 */
		public static IManageService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IManageService) {
				return (IManageService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Binder's descriptor query is answered before the token check, because it carries no
			// interface token.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside this interface's range go to Binder's own handling, which may return
			// false for an unknown code.
			if (code < TRANSACTION_registerHandler || code > TRANSACTION_searchStb) {
				return super.onTransact(code, data, reply, flags);
			}
			// Checks the token that Proxy.start wrote first, so every argument read after it lines
			// up with what the Proxy wrote.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_registerHandler:
				reply.writeNoException();
				reply.writeInt(registerHandler(readMessenger(data)));
				break;
			case TRANSACTION_unregisterHandler:
				reply.writeNoException();
				reply.writeInt(unregisterHandler(readMessenger(data)));
				break;
			case TRANSACTION_getBindStb: {
				StbInfo stb = getBindStb();
				reply.writeNoException();
				writeStb(reply, stb);
				break;
			}
			case TRANSACTION_bindStb: {
				// Java evaluates the three readString arguments left to right, which matches the
				// order callStrings writes srvName, srvAction and appName.
				StbInfo stb = data.readInt() != 0 ? StbInfo.CREATOR.createFromParcel(data) : null;
				bindStb(stb, data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				break;
			}
			case TRANSACTION_getStbList: {
				List<StbInfo> list = getStbList();
				reply.writeNoException();
				// A null list is written as a -1 length, and createTypedArrayList on the Proxy
				// side turns that back into null.
				reply.writeTypedList(list);
				break;
			}
			case TRANSACTION_online:
				online(data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				break;
			case TRANSACTION_offline:
				offline(data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				break;
			// Only TRANSACTION_searchStb can reach this branch, because the range check above
			// already filtered every other unlisted code.
			default:
				searchStb();
				reply.writeNoException();
				break;
			}
			return true;
		}

		/**
		 * Mirrors the flag that callInt writes: a 0 means the caller passed a null Messenger.
		 */
		static Messenger readMessenger(Parcel data) {
			return data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
		}

		/**
		 * Flag 1 followed by the object's own parcel form, or a lone 0 for null; readers must
		 * check the flag before calling createFromParcel.
		 */
		static void writeStb(Parcel out, StbInfo stb) {
			if (stb != null) {
				out.writeInt(1);
				stb.writeToParcel(out, 0);
			} else {
				out.writeInt(0);
			}
		}

		private static class Proxy implements IManageService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Consumes data, which is recycled on every path. The caller owns and must recycle the
			 * returned reply. readException rethrows an exception the remote side recorded; in
			 * that case, or when the transaction fails, the reply is recycled here before the
			 * exception propagates.
			 */
			private Parcel call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
				return reply;
			}

			/**
			 * Every request starts with the interface token, which enforceInterface on the Stub
			 * side checks.
			 */
			private Parcel start() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			/**
			 * Writes the Messenger with a presence flag, so a null messenger is sent as 0 rather
			 * than failing.
			 */
			private int callInt(int code, Messenger messenger) throws RemoteException {
				Parcel data = start();
				if (messenger != null) {
					data.writeInt(1);
					messenger.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
				Parcel reply = call(code, data);
				int ret = reply.readInt();
				reply.recycle();
				return ret;
			}

			/**
			 * data must already hold the token and any leading arguments; the three strings are
			 * appended last, in the order the Stub reads them.
			 */
			private void callStrings(int code, Parcel data, String srvName, String srvAction, String appName) throws RemoteException {
				data.writeString(srvName);
				data.writeString(srvAction);
				data.writeString(appName);
				// These calls return nothing past the exception header, so the reply is recycled
				// at once.
				call(code, data).recycle();
			}

			@Override
			public int registerHandler(Messenger messenger) throws RemoteException {
				return callInt(TRANSACTION_registerHandler, messenger);
			}

			@Override
			public int unregisterHandler(Messenger messenger) throws RemoteException {
				return callInt(TRANSACTION_unregisterHandler, messenger);
			}

			@Override
			public StbInfo getBindStb() throws RemoteException {
				Parcel reply = call(TRANSACTION_getBindStb, start());
				StbInfo stb = reply.readInt() != 0 ? StbInfo.CREATOR.createFromParcel(reply) : null;
				reply.recycle();
				return stb;
			}

			@Override
			public void bindStb(StbInfo stbInfo, String srvName, String srvAction, String appName) throws RemoteException {
				Parcel data = start();
				writeStb(data, stbInfo);
				callStrings(TRANSACTION_bindStb, data, srvName, srvAction, appName);
			}

			@Override
			public List<StbInfo> getStbList() throws RemoteException {
				Parcel reply = call(TRANSACTION_getStbList, start());
				// Reads the typed list the Stub wrote with writeTypedList; a -1 length gives null
				// instead of an empty list.
				List<StbInfo> list = reply.createTypedArrayList(StbInfo.CREATOR);
				reply.recycle();
				return list;
			}

			@Override
			public void online(String srvName, String srvAction, String appName) throws RemoteException {
				callStrings(TRANSACTION_online, start(), srvName, srvAction, appName);
			}

			@Override
			public void offline(String srvName, String srvAction, String appName) throws RemoteException {
				callStrings(TRANSACTION_offline, start(), srvName, srvAction, appName);
			}

			@Override
			public void searchStb() throws RemoteException {
				call(TRANSACTION_searchStb, start()).recycle();
			}
		}
	}
}
