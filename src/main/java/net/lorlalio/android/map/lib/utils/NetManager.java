/*
 * Downloads a URL's response body as bytes through Apache HttpClient, using GET or POST, with
 * optional retries and cancellation. The constructor fixes the URL, request method and mode, and
 * setRetry and setOutputData may adjust an instance before getByte runs. getByte calls linkNet in
 * a loop; linkNet builds a client, applies the static proxy settings and, in HTTPS mode, a custom
 * https scheme, then sends the request, requires status 200 and reads the body through
 * readBtyeStream. killDownload sets a flag that these methods check between steps, and the shown
 * code never clears it. The proxy fields are static, so every instance shares them.
 */
package net.lorlalio.android.map.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

//==============================================================================
// ~ Class/Type  ...
//==============================================================================
public class NetManager{
    //==========================================================================
    // ~ Constant/Static  ...
    //==========================================================================

    public static final short    NONET         = 0;
    /**
     * HTTP and HTTPS are the values kept in the mode field; NONET is only ever returned by
     * getNetMode.
     */
    public static final short    HTTP          = 1;
    public static final short    HTTPS         = 2;
    public static final String   GET           = "GET";
    public static final String   POST          = "POST";

    /**
     * Read on every linkNet call by all instances; a proxy is used only when proxyHost is
     * non-null, and credentials only when user and password are both non-null.
     */
    public static  String  proxyHost; //proxy ip
    public static  int port; //proxy port
    public static  String user;
    public static  String password;

    /**
     * 公有建构函数
     * @param wMode int
     * @param sUrl String
     * @param sType String
     * @param bIsOutTime boolean
     * @param bIsRetry boolean
     */
    public NetManager(int wMode, String sUrl, String sType, boolean bIsOutTime, boolean bIsRetry){
        // Any other mode, NONET included, falls back to HTTP, so a getNetMode result can be passed
        // in directly.
        if (wMode == HTTP || wMode == HTTPS)
        {
            m_wMode = wMode;
        }
        else
        {
            m_wMode = HTTP;
        }

        m_sUrl = sUrl;
        m_sType = sType;
        m_bIsOutTime = bIsOutTime;
        m_bIsRetry = bIsRetry;
    }
    
    /**
     * 公有建构函数
     * @param sUrl String
     * @param sType String
     * @param bIsOutTime boolean
     * @param bIsRetry boolean
     */
    public NetManager(String sUrl, String sType, boolean bIsOutTime, boolean bIsRetry){
        // The mode field keeps its HTTP initializer here, so linkNet skips its HTTPS scheme setup.
        m_sUrl = sUrl;
        m_sType = sType;
        m_bIsOutTime = bIsOutTime;
        m_bIsRetry = bIsRetry;
    }

    /**
     * 
     * @param sUrl String
     */
    public NetManager(String sUrl){
        // Defaults to GET, with the 5 s connect timeout on and errors rethrown so getByte retries
        // them.
        this(sUrl, GET, true, true);
    }

    /**
     * 
     * @param wTime int
     * @param wDelay int
     */
    public void setRetry(int wTime, int wDelay){
        // A count of 0 is accepted and makes getByte retry without limit; a negative count is
        // ignored. A delay of zero or less keeps the previous delay (1000 ms by default).
        if (wTime >= 0)
        {
            m_wRetryTime = wTime;
        }
        if (wDelay > 0)
        {
            m_dwRetryDelay = wDelay;
        }
    }

    /**
     * 
     * @param bzBuf byte[]
     */
    public void setOutputData(byte[] bzBuf){
        // Stored by reference and sent only by POST, after any query parameters split from the
        // URL; GET ignores it.
        m_bzBuffer = bzBuf;
    }

    /**
     *  Asks the running download to stop.
    */
    public void killDownload(){
        // Once set, every later check in getByte, linkNet and readBtyeStream returns null, and
        // because the flag is never reset the instance cannot download again.
        needKill = true;
    }

    /**
     * Calls linkNet until one call returns without throwing or the attempts run out. With the
     * default count of 2, a failing URL gets two attempts, each followed by a 1000 ms sleep, and
     * the method then returns null. A call that returns null without throwing, such as a swallowed
     * error when retry is off, still ends the loop.
     */
    public byte[] getByte(){
        byte[] result = null;
        
        if (needKill)
        {
            return null;
        }
        int wReTryTime = m_wRetryTime;

        boolean bAllRetry;
        // A count of 0 means attempts are unlimited until success or kill.
        if (m_wRetryTime == 0)
        {
            //infinite
            bAllRetry = true;
        }
        else
        {
            bAllRetry = false;
        }

        while (bAllRetry || wReTryTime > 0)
        {
            if (needKill)
            {
                return null;
            }
            try
            {
                result = linkNet();
                --wReTryTime;
                break;
            }
            catch (Exception ex)
            {
                FileUtils.logMapLoadError("Net Manager getByte: "
                                      + ex.toString() + ", "
                                      + ex.getMessage());
                ex.printStackTrace();
                try
                {
                    // The sleep also follows the last failed attempt, so a total failure takes an
                    // extra delay before returning.
                    Thread.sleep(m_dwRetryDelay);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                --wReTryTime;
            }
        }
        if (needKill)
        {
            return null;
        }
        return result;
    }

    //==========================================================================
    // ~ Variable  ...
    //==========================================================================
    private int     m_wMode        = HTTP;
    private String  m_sUrl         = null;
    private String  m_sType        = null;
    private byte[]  m_bzBuffer     = null;
    private boolean m_bIsOutTime   = false;
    private boolean m_bIsRetry     = true;
    /**
     * Content length of the last response entity; it stays 0 until a response arrives and can be
     * negative when the server gives no length.
     */
    private long    m_dwDataSize   = 0;

    /**
     * Number of attempts getByte makes; 0 means unlimited.
     */
    private int     m_wRetryTime   = 2;
    /**
     * Pause in milliseconds after each failed attempt.
     */
    private long    m_dwRetryDelay = 1000;

    private boolean needKill = false;
    
    //==========================================================================
    // ~ Method  ...
    //==========================================================================

    /**
     *
     * @return byte[]
     * @throws Exception
     */
    private byte[] linkNet() throws Exception{

        // Makes one request attempt. A null URL or method yields null without any request, and so
        // does any method other than GET or POST, because no response is obtained and
        // readBtyeStream returns null for a missing stream.
        byte[] result = null;
        HttpClient oHttpClient = null;
        HttpResponse oResponse = null;

        int wHttpState = 0;
        OutputStreamWriter oOutWriter = null;
        ByteArrayOutputStream oByteStream = null;
        InputStream oInput = null;

        if (m_sUrl != null)
        {
            BasicHttpEntity oReqHttp = new BasicHttpEntity();

            if (needKill)
            {
                return null;
            }

            try
            {
                // Adds a fixed 100 ms pause before each attempt, on top of the retry delay.
                Thread.sleep(100);

            	String sLinkUrl = m_sUrl;
            	String sLinkParam = null;
            	if (m_sType == null || m_sUrl == null) {
            		return null;
            	}
	            if (m_sType.equalsIgnoreCase(POST))
	            {
	            	//POST requst
	            	int wIndex = m_sUrl.indexOf("?");
	            	if (wIndex != -1) {
		            	sLinkUrl = m_sUrl.substring(0, wIndex);
		            	sLinkParam = m_sUrl.substring(wIndex + 1);
	            	}
	            }
	            oHttpClient = new DefaultHttpClient();
	            if (m_bIsOutTime)
	            {
	                // Only the connect timeout is set; reading the response has no timeout here.
	                HttpConnectionParams.setConnectionTimeout(oHttpClient
	                        .getParams(), 5000);
	            }
	            
	            if (needKill)
	            {
	                return null;
	            }
	            
	            if ((proxyHost != null)) {
	            	if (user != null && password != null) {
	                    ((DefaultHttpClient) oHttpClient).getCredentialsProvider().setCredentials(
	                    	new AuthScope(proxyHost, port),
	                        new UsernamePasswordCredentials(user, password));
	            	}
	            	oHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, port));
	            }

	            // This entity only carries the form content-type header, which the POST entity
	            // copies later; GET never uses it.
	            if (sLinkParam != null || m_bzBuffer != null)
                {
                    oReqHttp.setContentType(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
                }
                
                if (needKill)
                {
                    return null;
                }
                
	            // The keystore is loaded empty (null stream) and given to the SSLSocketFactory,
	            // which is registered for "https" on port 443 in this client's own scheme
	            // registry.
	            if (m_wMode == HTTPS) {
	                KeyStore oKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
	                oKeyStore.load(null, null);
	                SSLSocketFactory oSsl = new SSLSocketFactory(oKeyStore, "nopassword");
	                Scheme sch = new Scheme("https", oSsl, 443);
	                oHttpClient.getConnectionManager().getSchemeRegistry().register(sch);
	            }
	            
	            if (needKill)
	            {
	                return null;
	            }
	            
	            if (m_sType != null && m_sUrl != null)
                {
                    if (m_sType.equalsIgnoreCase(GET))
                    {
                        // GET requst
                        HttpGet oGet = new HttpGet(sLinkUrl);
                        oResponse = oHttpClient.execute(oGet);
                    }
                    else if (m_sType.equalsIgnoreCase(POST))
                    {
                        if (needKill)
                        {
                            return null;
                        }
                            
                        HttpPost oPost = new HttpPost(sLinkUrl);
                        oByteStream = new ByteArrayOutputStream();
                        oOutWriter = new OutputStreamWriter(oByteStream);
                        
                        if (needKill)
                        {
                            return null;
                        }
                        
                        if (sLinkParam != null)
                        {
                            // The parameter text is encoded with the writer's default charset,
                            // unlike the raw buffer bytes appended after it.
                            oOutWriter.write(sLinkParam, 0, sLinkParam.length());
                            // The flush moves the writer's buffered characters into the byte
                            // stream before the buffer bytes follow and before toByteArray runs;
                            // without it the parameters could be missing or out of order.
                            oOutWriter.flush();
                        }

                        if (m_bzBuffer != null)
                        {
                            oByteStream.write(m_bzBuffer);
                        }

                        if (needKill)
                        {
                            return null;
                        }
                        
                        ByteArrayEntity oArrayEntity = new ByteArrayEntity(oByteStream.toByteArray());
                        oArrayEntity.setContentType(oReqHttp.getContentType());
                        oPost.setEntity(oArrayEntity);

                        oResponse = oHttpClient.execute(oPost);
                    }
                }
                
	            // Check the HTTP result state
	            if (needKill)
	            {
	                return null;
	            }
	            
	            if (null != oResponse) 
	            {
	            	wHttpState = oResponse.getStatusLine().getStatusCode();
		            // Any status other than exactly 200, other 2xx codes included, is logged and
		            // thrown, so the catch below decides whether getByte retries.
		            if (wHttpState != HttpStatus.SC_OK) {
		                FileUtils.logMapLoadError("HttpState: " + wHttpState);
		                FileUtils.logMapLoadError("load: " + m_sUrl);
		                throw new Exception("Http error.");
		            }
		            else {
		            	if (needKill)
	            		{
	            		    return null;
	            		}
	                    HttpEntity oEntity = oResponse.getEntity();
	                    if (oEntity != null) {
	                        // A negative length makes readBtyeStream fall back to 1024-byte reads.
	                        m_dwDataSize = oEntity.getContentLength();
	                        oInput = oEntity.getContent();
	                    }
		            }
	            }

                if (needKill)
                {
                    return null;
                }
                
                // read the whole response body
	            result = readBtyeStream(oInput, (int)m_dwDataSize);

            }
            catch (Exception ex)
            {
            	FileUtils.logMapLoadError("Load Error: " + ex.getMessage());
                FileUtils.logMapLoadError("load: " + m_sUrl);
                ex.printStackTrace();
                // When retry is off, the error is swallowed and the attempt returns null, which
                // getByte treats as done, so only one attempt is made.
                if (m_bIsRetry)
                {
                    throw new Exception("Net error." + ex.getMessage());
                }
            }
            finally {
                // Closes the writers and the response stream even after an error or a kill return;
                // a failure to close is only logged.
                try{
                    if(oOutWriter!=null){
                        oOutWriter.close();
                    }
                    if(oByteStream!=null){
                        oByteStream.close();
                    }
                    if(oInput!=null){
                        oInput.close();
                    }
                }catch(Exception e){
                    FileUtils.logMapLoadError("in finally error: " + e.getMessage());
                }
            }
        }
        if (needKill)
        {
            return null;
        }
        return result;
    }

    /**
     * 
     * @return long
     */
    public long getDataSize(){
        // Reports the content length from the last response received, not the number of bytes
        // actually read.
        return m_dwDataSize;
    }

    /**
     * 
     * @param oInputStream InputStream
     * @param dwLength int
     * @return byte[]
     * @throws Exception
     */
    private byte[] readBtyeStream(InputStream oInputStream, int dwLength) throws Exception{
        // Reads until end of stream in chunks sized to the declared length, or 1024 bytes when the
        // length is unknown; a 5000-byte body uses one 5000-byte buffer, and shorter reads just
        // loop again. A kill during reading discards the partial data and returns null.
        if (needKill || oInputStream == null)
        {
            return null;
        }
        byte[] result = null;
        int dwInitSize = 1024;
        if (dwLength > 0)
        {
            dwInitSize = dwLength;
        }
        ByteArrayOutputStream oBos = new ByteArrayOutputStream();
        byte[] bzBuf = new byte[dwInitSize];
        if (needKill)
        {
            return null;
        }
        while (!needKill)
        {
            int wMid = oInputStream.read(bzBuf, 0, dwInitSize);
            if (wMid == -1)
            {
                break;
            }
            else
            {
                oBos.write(bzBuf, 0, wMid);
            }
        }
        if (needKill)
        {
            return null;
        }
        oBos.flush();
        if (needKill)
        {
            return null;
        }
        result = oBos.toByteArray();
        return result;
    }

    /**
     * 
     * @param sStr String
     * @return int
     */
    public static int getNetMode(String sStr){
        int wResult = NONET;

        if (sStr != null)
        {
            String sMid = sStr.toLowerCase();
            if (sMid.startsWith("http://"))
            {
                wResult = HTTP;
            }
            else if (sMid.startsWith("https://"))
            {
                wResult = HTTPS;
            }
        }

        return wResult;

    }

}
