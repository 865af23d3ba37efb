/*
 * Sends one HTTP or HTTPS request through Apache DefaultHttpClient and returns the response body
 * as bytes, retrying after a delay when an attempt fails. getByte() calls linkNet() in a loop.
 * linkNet() moves a POST URL's query into the request body, appends any setOutputData() bytes and
 * applies the Proxy settings. It then reads the status from getResponseCode(), the size from
 * getLength() and the body from openDataInputStream(). Those calls share one response:
 * connection() sends the request once and caches its entity in m_oEntity until a failed attempt
 * clears it. The request body builds up in m_oOutputStream, which openOutputStream() also exposes,
 * and m_oUrl holds the last request URL for the URL getters.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class NetManager
{
	/**
	 * 通信模式: 无通信.
	 */
	public static final short NONET = 0;

	/**
	 * 通信模式: HTTP.
	 */
	public static final short HTTP = 1;

	/**
	 * 通信模式: https.
	 */
	public static final short HTTPS = 2;

	public static final String GET = "GET";
	public static final String POST = "POST";

	// 通信模式.
	private int m_wMode = HTTP;

	// URL连接.
	private String m_sUrl = null;

	// URL类型.
	private String m_sType = null;

	// 数据.
	private byte[] m_bzBuffer = null;

	// 是否重新尝试.
	private boolean m_bIsRetry = true;

	// 获得内容得长度.
	private long m_dwDataSize = 0;

	// 重连次数.
	private int m_wRetryTime = 5;

	// 重连延时(ms).
	private long m_dwRetryDelay = 1000;
	// 通信错误.
	private int m_wResponseCode = HttpsURLConnection.HTTP_BAD_REQUEST;

	private DefaultHttpClient m_oHttpClient = null;
	private HttpEntity m_oEntity = null;
	private int m_wHttpState = -1;
	private boolean m_bIsPostMode = false;
	private URL m_oUrl = null;
	
	// 创建请求头内容.
	private BasicHttpEntity m_oReqHttp = new BasicHttpEntity();
	// 输出的内容流.
	private ByteArrayOutputStream m_oOutputStream = new ByteArrayOutputStream();

	/**
	 * 构造函数.
	 * @param wMode[in]、网络模式类型.
	 * @param sUrl[in]、连接的URL地址.
	 * @param sType[in]、类型:GET和POST.
	 * @param bIsOutTime[in]、未使用.
	 * @param bIsRetry[in]、是否断开重连
	 */
	public NetManager(int wMode, String sUrl, String sType, boolean bIsOutTime, boolean bIsRetry)
	{
		// 设置通信模式.
		if ((wMode == HTTP) || (wMode == HTTPS))
		{
			m_wMode = wMode;
		}
		else
		{
			// Any other mode, NONET included, falls back to HTTP.
			m_wMode = HTTP;
		}
		// 参数赋值.
		m_sUrl = sUrl;
		m_sType = sType;
		m_bIsRetry = bIsRetry;

		Debug.println(sUrl);
	}

	/**
	 * 构造函数.
	 * @param sUrl[in]、连接的URL地址.
	 * @param wMode[in]、未使用.
	 */
	public NetManager(String sUrl, int wMode)
	{
		// 连接的URL.
		m_sUrl = sUrl;

		// 连接的方式.
		m_oHttpClient = new DefaultHttpClient();
	}

	/**
	 * 构造函数.
	 * @param sUrl[in]、连接的URL地址.
	 * @param sType[in]、类型:GET和POST.
	 * @param bIsOutTime[in]、未使用.
	 * @param bIsRetry[in]、是否断开重连.
	 */
	public NetManager(String sUrl, String sType, boolean bIsOutTime, boolean bIsRetry)
	{
		// 连接的URL.
		m_sUrl = sUrl;

		// 获得连接的类型.
		m_sType = sType;

		// 是否重连.
		m_bIsRetry = bIsRetry;
	}

	/**
	 * GET with retry off: a failed attempt makes linkNet return null instead of throwing, so
	 * getByte stops after one attempt.
	 */
	public NetManager(String sUrl)
	{
		this(sUrl, GET, false, false);
	}

	/**
	 * 设置重连属性.
	 * @param wTime[in]，重连次数.
	 * @param wDelay[in]，重连的延时(ms).
	 */
	public void setRetry(int wTime, int wDelay)
	{
		// 检查后设置.
		if (wTime >= 0)
		{
			// A count of 0 makes getByte retry with no limit; a negative count keeps the previous
			// value.
			m_wRetryTime = wTime;
		}

		// A delay of zero or less keeps the previous delay, 1000 ms by default.
		if (wDelay > 0)
		{
			m_dwRetryDelay = wDelay;
		}
	}

	/**
	 * 设置通信发送的内容.
	 * @param bzBuf[in]，发送内容.
	 */
	public void setOutputData(byte[] bzBuf)
	{
		// 内容设置.
		m_bzBuffer = bzBuf;
	}

	/**
	 * 获得返回的字节数组.
	 * @return byte[]。
	 */
	public byte[] getByte()
	{
		byte[] retValue = null;

		// 连接获得返回数据.
		int iReTryTime = m_wRetryTime;

		// 全部重试.
		boolean iAllRetry = (m_wRetryTime == 0) ? true : false;
		// With m_wRetryTime 0 the loop ends only on success; otherwise it makes at most
		// m_wRetryTime attempts (5 by default) and sleeps m_dwRetryDelay after each failure.
		while (true == iAllRetry || iReTryTime > 0)
		{
			try
			{
				// 内容参数获得后,连接网关获得返回结果.
				retValue = linkNet();
				break;
			}
			catch (Exception e)
			{
				try
				{
					// 发生异常的时候,延时后连接获得返回数据.
					Thread.sleep(m_dwRetryDelay);
				}
				catch (Exception e2)
				{
					retValue = null;
				}
			}
			finally
			{
				// 处理完成后加一.
				iReTryTime--;
			}
		}

		// Null when every attempt threw, or when linkNet returned null.
		return retValue;
	}

	/**
	 * 获得通信信息.
	 * @return byte[]
	 * @throws Exception
	 */
	private byte[] linkNet() throws Exception
	{
		byte[] byReadArry = null;

		if (m_sUrl != null)
		{
			OutputStreamWriter oOutWriter = null;
			OutputStream oOutStream = null;
			InputStream oInput = null;
			int wBufStart = -1;
			try
			{
				// 延时保护.
				Thread.sleep(100);

				// 保存头字段.
				String sUrlDat, sUrlHead = null;
				sUrlDat = m_sUrl;
				// post提交方式处理,将?分成两个部分.
				if ((m_sUrl != null) && (m_sType != null) && (m_sType.equalsIgnoreCase(POST)))
				{
					// 获得 ?的位置.
					int wUrlHead = m_sUrl.indexOf("?");
					if (wUrlHead != -1)
					{
						// URL的前部分.
						sUrlDat = m_sUrl.substring(0, wUrlHead);

						// URL的参数部分.
						sUrlHead = m_sUrl.substring(wUrlHead + 1);
					}
				}

				Debug.println("->" + m_sUrl);

				if (m_wMode == HTTP)
				{
					// m_sUrl loses its query here, so a retry finds no '?' and does not write the
					// query again; the query bytes already in m_oOutputStream stay.
					m_sUrl = sUrlDat;
					// 连接的响应.
					m_oHttpClient = new DefaultHttpClient();

					// Post提交方式.
					if ((m_sType != null) && (m_sUrl != null))
					{
						// --GET.
						if (m_sType.equalsIgnoreCase(GET))
						{
							m_bIsPostMode = false;
						}
						// --post.
						else if (m_sType.equalsIgnoreCase(POST))
						{
							m_bIsPostMode = true;
						}
					}

					// 获得连接的类型.
					if ((sUrlHead != null) || (m_bzBuffer != null))
					{
						// URL传递的参数名和参数.
						m_oReqHttp.setContentType(new BasicHeader("Content-Type",
								"application/x-www-form-urlencoded"));
					}

					// 获得流的内容.(使用默认编码).
					if (sUrlHead != null)
					{
						// The writer encodes the query with the platform default charset.
						oOutWriter = new OutputStreamWriter(new DataOutputStream(m_oOutputStream));
					}

					// 获得内容.
					if (m_bzBuffer != null)
					{
						oOutStream = new DataOutputStream(m_oOutputStream);
					}
				}
				else
				{
					// Prepares the same client and body as the HTTP branch; HttpGet and HttpPost
					// take the scheme from the URL string.
					m_sUrl = sUrlDat;
					// 连接的响应.
					m_oHttpClient = new DefaultHttpClient();

					// Post提交方式.
					if ((m_sType != null) && (m_sUrl != null))
					{
						// --GET.
						if (m_sType.equalsIgnoreCase(GET))
						{
							m_bIsPostMode = false;
						}
						// --post.
						else if (m_sType.equalsIgnoreCase(POST))
						{
							m_bIsPostMode = true;
						}
					}
					// 获得连接的类型.
					if ((sUrlHead != null) || (m_bzBuffer != null))
					{
						// URL传递的参数名和参数.
						m_oReqHttp.setContentType(new BasicHeader("Content-Type",
								"application/x-www-form-urlencoded"));
					}
					// 获得流的内容.(使用默认编码).
					if (sUrlHead != null)
					{
						oOutWriter = new OutputStreamWriter(new DataOutputStream(m_oOutputStream));
					}

					// 获得内容.
					if (m_bzBuffer != null)
					{
						oOutStream = new DataOutputStream(m_oOutputStream);
					}
				}

				// Both modes go through the proxy when one is set.
				/** 代理连接 */
				if (Proxy.IP != null)
				{
					// 添加用户认证.
					if ((Proxy.USER_ID != null) && (Proxy.PASSWORD != null))
					{
						// 连接的参数.
						m_oHttpClient.getCredentialsProvider().setCredentials(
								new AuthScope(Proxy.IP, Proxy.PORT),
								new UsernamePasswordCredentials(Proxy.USER_ID, Proxy.PASSWORD));
					}

					// 代理地址.
					m_oHttpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY,
							new HttpHost(Proxy.IP, Proxy.PORT));
				}

				// 内容写入.
				if (oOutWriter != null)
				{
					oOutWriter.write(sUrlHead, 0, sUrlHead.length());
					// Closing flushes the writer's buffered characters into m_oOutputStream;
					// nulling it keeps finally from closing it again.
					oOutWriter.close();
					oOutWriter = null;
				}

				if (oOutStream != null)
				{
					// Records the body length before the buffer goes in, e.g. 3 query bytes then a
					// 10-byte buffer gives 3, and the catch trims the stream back to 3.
					wBufStart = m_oOutputStream.size();
					oOutStream.write(m_bzBuffer);
				}

				// 进行连接.
				if (m_wMode == HTTP)
				{
					// 返回数据.
					m_wResponseCode = getResponseCode();

					// 判断结果.
					if (m_wResponseCode != HttpURLConnection.HTTP_OK)
					{
						// 发生异常.
						throw new Exception("Http error.");
					}

					// 数据流大小.
					m_dwDataSize = getLength();

					// 获得输入流.
					oInput = openDataInputStream();
				}
				else
				{
					// 返回数据.
					m_wResponseCode = getResponseCode();

					// 判断结果.
					if (m_wResponseCode != HttpsURLConnection.HTTP_OK)
					{
						// 发生异常.
						throw new Exception("Https error.");
					}

					// 数据流大小.
					m_dwDataSize = getLength();

					// 获得输入流.
					oInput = openDataInputStream();
				}
				// 获得网络输入的数据.
				byReadArry = readBtyeStream(oInput, (int) m_dwDataSize);
			}
			catch (Exception e)
			{
				// Drop this attempt's response, so the next attempt sends a new request.
				m_oEntity = null;
				// Drop the buffer bytes this attempt appended, so the next attempt writes them once.
				if (wBufStart >= 0)
				{
					// toByteArray copies the body before reset, so its first wBufStart bytes can
					// be written back.
					byte[] bzBody = m_oOutputStream.toByteArray();
					m_oOutputStream.reset();
					m_oOutputStream.write(bzBody, 0, wBufStart);
				}
				// 需要重试.
				if (m_bIsRetry)
				{
					// 需要重连.
					throw new Exception("Net error." + e.getMessage());
				}
			}
			finally
			{
				// 释放资源.
				try
				{
					// 关闭输出流.
					if (oOutWriter != null)
					{
						// Closing these wrappers reaches m_oOutputStream, but closing a
						// ByteArrayOutputStream has no effect, so the shared body stays usable.
						oOutWriter.close();
					}
					if (oOutStream != null)
					{
						oOutStream.close();
					}
					// 关闭流.
					if (oInput != null)
					{
						oInput.close();
					}
				}
				catch (Exception e2)
				{
				}
			}
		}

		// Null when m_sUrl is null, or when an attempt failed with retry off.
		return byReadArry;
	}

	/**
	 * 获得内容大小.
	 * @return long.
	 */
	public long getDataSize()
	{
		// Copied from getLength on the last successful attempt, so a negative value means the
		// response gave no length.
		return m_dwDataSize;
	}

	/**
	 * 读取字节数组.
	 * @param oInputStream[in]，输入流.
	 * @param length[in]，数据长度.
	 * @return byte[].
	 * @throws Exception.
	 */
	private byte[] readBtyeStream(InputStream oInputStream, int length) throws Exception
	{
		byte[] retValue = null;

		// The length only sizes each read: 5000 gives 5000-byte reads, zero or negative gives
		// 1024; the loop always reads to end of stream.
		if (oInputStream != null)
		{
			// 获得长度.
			int wLen = length > 0 ? length : 1024;

			// 变长字节数组,直接读取,然后转成字节数组.
			ByteArrayOutputStream oBos = new ByteArrayOutputStream();

			// 长度分配.
			byte[] oBzBuf = new byte[wLen];

			// 读取的数据长度.
			int wMid = 0;

			// 获得数据.
			while ((wMid = oInputStream.read(oBzBuf, 0, wLen)) != -1)
			{
				// 读取的数据内容.
				oBos.write(oBzBuf, 0, wMid);
			}

			// 内容释放.
			oBos.flush();

			// 获得返回值.
			retValue = oBos.toByteArray();
		}

		return retValue;
	}

	/**
	 * 获得当前URL的模式.
	 * @param sStr
	 * @return int.
	 */
	public static int getNetMode(String sStr)
	{
		int retValue = NONET;
		String sCmpTemp = null;
		if (sStr != null)
		{
			sCmpTemp = sStr.toLowerCase();
			// HTTP和HTTPS识别.
			if (sCmpTemp.startsWith("http://"))
			{
				// HTTP模式.
				retValue = HTTP;
			}
			else if (sCmpTemp.startsWith("https://"))
			{
				// HTTPS模式.
				retValue = HTTPS;
			}
		}
		return retValue;
	}

	/**
	 * 获得当前的连接.
	 * @throws IOException.
	 */
	private void connection() throws IOException
	{
		// While a response is cached, getResponseCode, openInputStream and repeat calls reuse it
		// instead of sending again.
		if (m_oEntity != null)
		{
			return;
		}

		HttpResponse oResponse = null;
		// Post方式.
		if (m_bIsPostMode)
		{
			HttpPost oPost = new HttpPost(m_sUrl);
			// The POST body is all of m_oOutputStream: query bytes, setOutputData bytes and
			// anything written through openOutputStream.
			ByteArrayEntity oArrayEntity = new ByteArrayEntity(m_oOutputStream.toByteArray());
			// 头的设置.
			oArrayEntity.setContentType(m_oReqHttp.getContentType());
			oPost.setEntity(oArrayEntity);

			// m_oUrl is set before execute, so the URL getters work even when the request throws.
			m_oUrl = oPost.getURI().toURL();

			oResponse = m_oHttpClient.execute(oPost);
		}
		else
		{
			HttpGet oGet = new HttpGet(m_sUrl);
			m_oUrl = oGet.getURI().toURL();

			// 获得响应.
			oResponse = m_oHttpClient.execute(oGet);
		}

		if (oResponse != null)
		{
			// Any status is stored; linkNet turns anything but 200 into an exception.
			m_wHttpState = oResponse.getStatusLine().getStatusCode();
			m_oEntity = oResponse.getEntity();
		}
	}

	public long getDate()
	{
		return 0;
	}

	public long getExpiration()
	{
		return 0;
	}

	public String getFile()
	{
		return (m_oUrl != null ? m_oUrl.getFile() : null);
	}

	public String getHeaderField(int n)
	{
		return null;
	}

	public String getHeaderField(String name)
	{
		return null;
	}

	public long getHeaderFieldDate(String name, long dwDef)
	{
		return 0;
	}

	public int getHeaderFieldInt(String name, int dwDef)
	{
		return 0;
	}

	public String getHeaderFieldKey(int n)
	{
		return null;
	}

	public String getHost()
	{
		return (m_oUrl != null ? m_oUrl.getHost() : null);
	}

	public long getLastModified()
	{
		return 0;
	}

	public int getPort()
	{
		// URL.getPort gives -1 when the URL names no port; 0 means no request has been built yet.
		return (m_oUrl != null ? m_oUrl.getPort() : 0);
	}

	public String getProtocol()
	{
		return (m_oUrl != null ? m_oUrl.getProtocol() : null);
	}

	public String getQuery()
	{
		return (m_oUrl != null ? m_oUrl.getQuery() : null);
	}

	public String getRef()
	{
		return (m_oUrl != null ? m_oUrl.getRef() : null);
	}

	public String getRequestMethod()
	{
		return (m_bIsPostMode ? POST : GET);
	}

	public String getRequestProperty(String key)
	{
		return null;
	}

	public int getResponseCode() throws IOException
	{
		// Sends the request on first use; m_wHttpState starts at -1.
		connection();

		return m_wHttpState;
	}

	public String getResponseMessage() throws IOException
	{
		return null;
	}

	public String getURL()
	{
		return (m_oUrl != null ? m_oUrl.toString() : null);
	}

	public void setRequestMethod(String sMethod) throws IOException
	{
		// 判断存在性.
		if ((sMethod != null) && (m_sUrl != null))
		{
			// Only GET and POST change the mode, case-insensitively; linkNet sets it again from
			// m_sType when that is GET or POST.
			if (sMethod.equalsIgnoreCase(GET))
			{
				m_bIsPostMode = false;
			}
			else if (sMethod.equalsIgnoreCase(POST))
			{
				m_bIsPostMode = true;
			}
		}
	}

	public void setRequestProperty(String sKey, String sValue)
	{
		// 设置头.
		m_oReqHttp.setContentType(new BasicHeader(sKey, sValue));
	}

	public String getEncoding()
	{
		return null;
	}

	public long getLength()
	{
		if (m_oEntity != null)
		{
			// Does not call connection, so it returns 0 until getResponseCode or openInputStream
			// has sent the request.
			return m_oEntity.getContentLength();
		}
		return 0;
	}

	public String getType()
	{
		return null;
	}

	public DataInputStream openDataInputStream() throws IOException
	{
		return new DataInputStream(openInputStream());
	}

	public InputStream openInputStream() throws IOException
	{
		connection();

		return (m_oEntity != null ? m_oEntity.getContent() : null);
	}

	public DataOutputStream openDataOutputStream() throws IOException
	{
		return new DataOutputStream(m_oOutputStream);
	}

	public OutputStream openOutputStream() throws IOException
	{
		// Bytes written here become part of the body connection sends for a POST.
		return m_oOutputStream;
	}

	public static byte[] readBtyeStream(InputStream oInputStream)
	{
		byte[] dat = null;

		if (oInputStream != null)
		{
			// 获得长度.
			int wLen = 1024;

			// 变长字节数组,直接读取,然后转成字节数组.
			ByteArrayOutputStream oBos = new ByteArrayOutputStream();

			// 长度分配.
			byte[] oBzBuf = new byte[wLen];

			// 读取的数据长度.
			int wMid = 0;

			// 获得数据.
			try
			{
				while ((wMid = oInputStream.read(oBzBuf, 0, wLen)) != -1)
				{
					// 读取的数据内容.
					oBos.write(oBzBuf, 0, wMid);
				}

				// 内容释放.
				oBos.flush();
			}
			catch (IOException e)
			{
				// After an IOException the bytes read so far are still returned.
				e.printStackTrace();
			}

			// 获得返回值.
			dat = oBos.toByteArray();
		}

		return dat;
	}
}
