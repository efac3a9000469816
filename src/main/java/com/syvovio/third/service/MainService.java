/*
 * Runs background threads around shared state. onCreate starts a reader of the TV's replies and,
 * when port 7676 can be bound, an accept loop that gives each HTTP client its own thread. The
 * volatile isRunning flag, cleared in onDestroy, ends the reader loop and stops posted input-view
 * shows. Closing mServer makes accept throw, which ends the accept loop.
 */
package com.syvovio.third.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.syvovio.third.widget.InputView;
import com.syvovio.third.widget.PopView;
import com.telritec.ott.common.app.AvitApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * 多屏互动的后台服务（HomeActivity 启动，退出时停止）：
 * <ul>
 * <li>按启动 Intent 的 FLAG 显示或移除悬浮按钮（PopView）及其快捷菜单："addpop"、"removepop"、"removeguidepop"；</li>
 * <li>读电视经共享的 TCP 连接（app.socket）发回的消息，每次读到的一段为一条：
 * "VOLUME:&lt;音量&gt;" 设 volume，"INPUT:&lt;文字&gt;" 设 input 并弹出输入框（InputView），
 * "PICTURE:OK"（图片已显示）设 pictureOk，幻灯片据此放下一张；</li>
 * <li>在 7676 端口以 HTTP 提供手机上的文件：推给电视的地址是 http://手机IP:7676 加文件的绝对路径。</li>
 * </ul>
 */
public class MainService extends Service {

	private static final String LOG_TAG = "MainService";
	private static final int HTTP_PORT = 7676;

	private PopView mPopView;
	private InputView mInputView;
	private Handler mHandler;
	/**
	 * Volatile because the reader thread and posted runnables read it while the main thread clears
	 * it in onDestroy.
	 */
	private volatile boolean isRunning;
	private ServerSocket mServer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
		mPopView = new PopView(this);
		mInputView = new InputView(this);
		isRunning = true;
		new Thread(mReplyReader, "tv-replies").start();
		try {
			// If the port cannot be bound, the error is only logged and the service runs without a
			// file server.
			mServer = new ServerSocket(HTTP_PORT);
			new Thread(mFileServer, "file-server").start();
		} catch (Exception e) {
			Log.e(LOG_TAG, "file server: " + e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an unknown FLAG changes nothing.
		String flag = intent == null ? null : intent.getStringExtra("FLAG");
		if ("addpop".equals(flag)) {
			mPopView.addPop();
		} else if ("removepop".equals(flag)) {
			mPopView.removePop();
		} else if ("removeguidepop".equals(flag)) {
			mPopView.removeGuideViewFormPop();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Cleared first, so an INPUT reply already posted to the main thread no longer shows the
		// input view after it is removed.
		isRunning = false;
		mPopView.removePop();
		mInputView.removeInputView();
		try {
			if (mServer != null) {
				// Closing the server socket makes the blocked accept throw, which ends the
				// file-server thread.
				mServer.close();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void onReply(String reply) {
		final AvitApplication app = (AvitApplication) getApplication();
		if (reply.startsWith("VOLUME:")) {
			// "VOLUME:" is 7 characters, so "VOLUME: 30" gives 30. A non-number throws
			// NumberFormatException, which the reader logs and skips.
			app.volume = Integer.parseInt(reply.substring(7).trim());
		} else if (reply.startsWith("INPUT:")) {
			app.input = reply.substring(6);
			// The input view is shown from the handler created in onCreate, on the main thread,
			// because views must be touched there.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isRunning) {
						mInputView.showInputView();
					}
				}
			});
		} else if (reply.startsWith("PICTURE:OK")) {
			app.pictureOk = true;
		}
	}

	/** 读电视的消息；连接断开或换了新连接时改读 app.socket 上的新连接。 */
	private final Runnable mReplyReader = new Runnable() {
		@Override
		public void run() {
			byte[] buf = new byte[1024];
			// Remembers the connection that ended or failed, so it is not read again until
			// app.socket holds a different one.
			Socket closed = null;
			while (isRunning) {
				Socket socket = ((AvitApplication) getApplication()).socket;
				try {
					if (socket == null || socket == closed || socket.isClosed()) {
						Thread.sleep(500);
						continue;
					}
					// The one-second timeout wakes the read so the loop rechecks isRunning and
					// picks up a replaced app.socket.
					socket.setSoTimeout(1000);
					int len = socket.getInputStream().read(buf);
					// A -1 from read means the TV closed the connection.
					if (len < 0) {
						closed = socket;
						continue;
					}
					// The whole read is treated as one message, so it is decoded as UTF-8 text as
					// it stands.
					String reply = new String(buf, 0, len, "UTF-8");
					Log.i(LOG_TAG, "TV: " + reply);
					onReply(reply);
				} catch (SocketTimeoutException e) {
				} catch (NumberFormatException e) {
					Log.w(LOG_TAG, "bad reply " + e.getMessage());
				} catch (Exception e) {
					closed = socket;
				}
			}
		}
	};

	private final Runnable mFileServer = new Runnable() {
		@Override
		public void run() {
			try {
				while (true) {
					// Blocks until a client connects; each connection is served on its own thread
					// so a long file transfer does not hold up the next request.
					final Socket client = mServer.accept();
					new Thread(new Runnable() {
						@Override
						public void run() {
							serveFile(client);
						}
					}).start();
				}
			} catch (Exception e) {
				// closed in onDestroy
			}
		}
	};

	/** "GET /&lt;绝对路径&gt; HTTP/1.1"：路径可带 %XX 编码；支持 "Range: bytes=起点-"，电视据此定位。 */
	private void serveFile(Socket client) {
		InputStream file = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			String request = in.readLine();
			long start = 0;
			String line;
			while ((line = in.readLine()) != null && line.length() > 0) {
				if (line.toLowerCase().startsWith("range: bytes=")) {
					// "Range: bytes=1000-" takes the text between position 13 and the dash, giving
					// a start of 1000; any end offset after the dash is not read.
					start = Long.parseLong(line.substring(13, line.indexOf('-')).trim());
				}
			}
			// Takes the text between the first and last space of the request line: "GET
			// /sdcard/a.mp4 HTTP/1.1" gives "/sdcard/a.mp4".
			String path = request.substring(request.indexOf(' ') + 1, request.lastIndexOf(' '));
			// The '+' signs are escaped first, so URLDecoder keeps them as plus signs instead of
			// turning them into spaces. The canonical form resolves ".." and links before the
			// prefix check.
			File media = new File(URLDecoder.decode(path.replace("+", "%2B"), "UTF-8")).getCanonicalFile();
			String privateDir = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
			Log.i(LOG_TAG, request);
			OutputStream out = client.getOutputStream();
			// Anything that is not a regular file, or that lies under the app's own data
			// directory, gets an empty 404.
			if (!media.isFile() || media.getPath().startsWith(privateDir)) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				return;
			}
			long length = media.length();
			// For a 5000-byte file requested from 1000, the status is 206 with "bytes
			// 1000-4999/5000" and a Content-Length of 4000; with no range it is 200 with the full
			// length.
			String status = start > 0 ? "206 Partial Content\r\nContent-Range: bytes " + start + "-" + (length - 1) + "/"
					+ length : "200 OK";
			String type = URLConnection.guessContentTypeFromName(media.getName());
			out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + (length - start) + "\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type)
					+ "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n").getBytes());
			// A request other than GET, such as HEAD, gets only the headers.
			if (request.startsWith("GET")) {
				file = new FileInputStream(media);
				file.skip(start);
				byte[] buf = new byte[8192];
				int len;
				while ((len = file.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
			out.flush();
		} catch (Exception e) {
			Log.w(LOG_TAG, "serve: " + e);
		} finally {
			try {
				if (file != null) {
					file.close();
				}
				client.close();
			} catch (Exception e) {
			}
		}
	}
}
