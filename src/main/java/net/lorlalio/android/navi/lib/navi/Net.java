/*
 * Fetches the body of an HTTP or HTTPS GET or POST request as a byte array, either blocking
 * through getByte or on a worker thread through requestData, which reports to a NetListener.
 * getByte retries linkNet, which builds a new Apache HttpClient for each attempt, applies the
 * timeout, the static Proxy settings and an https scheme, sends the request and reads the body of
 * a 200 response. Settings should be made before a request starts, because the worker thread reads
 * the same fields. m_oThread, guarded by the instance lock, marks which request may still deliver
 * its result.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

public class Net {
    public final static short NONET = 0;
    public final static short HTTP = 1;
    public final static short HTTPS = 2;
    
    public final static String GET = "GET";
    public final static String POST = "POST";
    
    
    /**
     * Only the first constructor changes this, so an https scheme is registered only for objects
     * built with HTTPS there.
     */
    private int m_wMode = HTTP;
    
    private String m_sUrl = null;
    private String m_sType = null;
    private byte[] m_bzBuffer = null;
    private boolean m_bIsOutTime = false;
    private boolean m_bIsRetry = true;
    private long m_dwDataSize = 0;

    public static InputStream  s_oStream;
    
    /** 0: the last request failed for the network, 1: the route asked for is too long. */
    public static int netState = 0;

    /**
     * Connection timeout in milliseconds, applied only when m_bIsOutTime is set.
     */
    private int m_wTimeOut = 30000;
    /**
     * Number of attempts getByte makes; 0 means keep trying until a request succeeds or the thread
     * is interrupted.
     */
    private int m_wRetryTime = 5;
    private long m_dwRetryDelay = 1000;
    
    private Thread m_oThread = null;
    private NetListener m_oListener = null;
    
    
    /**
     * 取得網路型式
     * 
     * @param sUrl URL字串
     * @return HTTP,HTTPS , NONET
     */
    public static int getNetMode(String sUrl){
        if(sUrl !=null){
            String s = sUrl.toLowerCase();
            if (s.startsWith("http://")) {
                return HTTP;
            } else if (s.startsWith("https://")) {
                return HTTPS;
            } else {
                return NONET;
            }
        }
        return NONET;
    }

    public Net(int wMode,String sUrl, String sType, boolean bIsOutTime, boolean bIsRetry) {
        // Any other mode, NONET included, falls back to HTTP.
        if(wMode == HTTP || wMode == HTTPS){
            m_wMode = wMode;
        }else {
            m_wMode = HTTP;
        }
        
        m_sUrl = sUrl;
        m_sType = sType;
        m_bIsOutTime = bIsOutTime;
        m_bIsRetry = bIsRetry;
    }
    
    public Net(String sUrl, String sType, boolean bIsOutTime, boolean bIsRetry) {
        m_sUrl = sUrl;
        m_sType = sType;
        m_bIsOutTime = bIsOutTime;
        m_bIsRetry = bIsRetry;
    }

    public Net(String sUrl) {
        m_sUrl = sUrl;
        // Defaults to a GET with a timeout and retries enabled.
        m_sType = GET;
        m_bIsOutTime = true;
        m_bIsRetry = true;
    }
    
    public void setRetry(int wTime,int wDelay){
        // A negative count or a delay of zero or less leaves the current value unchanged.
        if(wTime >=0){
            m_wRetryTime = wTime;
        }
        if(wDelay>0){
            m_dwRetryDelay = wDelay;
        }
    }
    
    public void setTimeOut(int wTimeOut) {
        m_wTimeOut = wTimeOut;
    }

    public void setOutputData(byte[] bzBuf) {
        m_bzBuffer = bzBuf;
    }
    
    
    
    public byte[] getByte(){
       
        boolean bAvgTime = false;
        
        byte[] bzData = null;
        int wReTryTime = m_wRetryTime;
        
        // With a count of 0 the loop has no limit. With a count of 2, two failures each sleep the
        // delay and then null is returned. When m_bIsRetry is false, linkNet returns null instead
        // of throwing, so only one attempt is made.
        if(m_wRetryTime == 0){
            bAvgTime = true;
        }
        
        while (bAvgTime || wReTryTime>0) { 
            
            try {
                bzData = linkNet();
                return bzData;
            } catch (Exception e2) {
                try {
                    Thread.sleep(m_dwRetryDelay);
                } catch (Exception e3) {
                    // An interrupted sleep, as after cancelRequest, restores the interrupt flag
                    // and gives up with null.
                    Thread.currentThread().interrupt();
                    return bzData;
                    
                }
               
            }
            wReTryTime --;
        }
        
        return bzData;
    }
    
    public void setListener(NetListener oListener){
        m_oListener = oListener;
    }
    
    public synchronized void requestData(){
        // Each call replaces m_oThread, so a newer request or a cancel makes an older worker drop
        // its result.
        m_oThread = new Thread(new Runnable(){

            @Override
            public void run() {
                byte[] bzBuf = getByte();
                synchronized(Net.this){
                    // The result is delivered only if this worker is still the current request,
                    // checked under the same lock that cancelRequest holds.
                    if(m_oThread != Thread.currentThread()){
                        return;
                    }
                    m_oThread = null;
                }
                if(m_oListener != null){
                    if(bzBuf !=null){
                        m_oListener.onFinish(bzBuf);
                    }else{
                        m_oListener.onError();
                    }
                }
                
            }
        });
        
        m_oThread.start();
    }
    
    public synchronized void cancelRequest(){
        if(m_oThread != null){
            m_oThread.interrupt();
            if(m_oListener != null){
                // onCancel runs on the caller's thread, and clearing m_oThread stops the worker
                // from later calling onFinish or onError.
                m_oListener.onCancel();
            }
            m_oThread = null;
        }
    }
    
    
 
    
    private byte[] linkNet() throws Exception {
        
        HttpResponse oResponse = null;
        
        
        
        byte[] bzBuffer = null;
        
        if(m_sUrl == null){
            return bzBuffer;
        }
        
        HttpEntity oEntity = null;
        BasicHttpEntity oReqHttp = new BasicHttpEntity();
        
        ByteArrayOutputStream oByteStream = null;
        OutputStreamWriter oOutWriter = null;
        InputStream oInput =null;
        
        try{
            // A pending interrupt surfaces here as an InterruptedException before any connection
            // is opened.
            Thread.sleep(100);
            String sLinkUrl = m_sUrl;
            String sLinkParam = null;
            
            if (m_sType != null && m_sUrl != null) {
                if (m_sType.equalsIgnoreCase(POST)) {
                    int wIndex = m_sUrl.indexOf("?");
                    if (wIndex != -1) {
                        sLinkUrl = m_sUrl.substring(0,wIndex);
                        sLinkParam = m_sUrl.substring(wIndex + 1);
                    }
                }
            }
            
            DefaultHttpClient oHttpClient = new DefaultHttpClient();
            
       
            if(m_bIsOutTime){
                HttpConnectionParams.setConnectionTimeout(
                        oHttpClient.getParams(), m_wTimeOut);
            }
            
            // When Proxy.IP is set, requests go through that host and port, and credentials scoped
            // to it are added only when both the user id and the password are set.
            if (Proxy.IP != null) {                
                if (Proxy.USER_ID != null
                        && Proxy.PASSWORD != null) {
                    oHttpClient.getCredentialsProvider().setCredentials(
                            new AuthScope(Proxy.IP, Proxy.PORT),
                            new UsernamePasswordCredentials(Proxy.USER_ID, Proxy.PASSWORD));
                }
                oHttpClient.getParams().setParameter(
                        "http.route.default-proxy",
                        new HttpHost(Proxy.IP, Proxy.PORT));
            }            
            
            // The form content type is set only when there is query text or a buffer to send;
            // otherwise the POST entity gets oReqHttp's unset content type.
            if(sLinkParam!=null || m_bzBuffer !=null){
                oReqHttp.setContentType(new BasicHeader("Content-Type","application/x-www-form-urlencoded"));
            }
            
            if(m_wMode == HTTPS){
                // Loads an empty key store of the default type, builds the SSL socket factory from
                // it and registers it for https on port 443.
                KeyStore trustStore  = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                SSLSocketFactory oSsl = new SSLSocketFactory(trustStore,"nopassword");
                Scheme sch = new Scheme("https",oSsl, 443);
                oHttpClient.getConnectionManager().getSchemeRegistry().register(sch);
            }
            
            if (m_sType != null && m_sUrl !=null) {
                if (m_sType.equalsIgnoreCase(GET)) {
                    HttpGet oGet = new HttpGet(sLinkUrl);
                    oResponse = oHttpClient.execute(oGet);
                } else if (m_sType.equalsIgnoreCase(POST)) {
                    HttpPost oPost = new HttpPost(sLinkUrl);
                    oByteStream = new ByteArrayOutputStream();
                    oOutWriter = new OutputStreamWriter(oByteStream);
                    // The body is the query text followed by the raw bytes of m_bzBuffer, written
                    // in that order into one stream.
                    if(sLinkParam!=null){
                        oOutWriter.write(sLinkParam,0,sLinkParam.length());
                        oOutWriter.flush();
                    }
                    if(m_bzBuffer !=null){
                        oByteStream.write(m_bzBuffer);
                    }
                    
                    ByteArrayEntity oArrayEntity = new ByteArrayEntity(oByteStream.toByteArray());
                    oArrayEntity.setContentType(oReqHttp.getContentType());
                    
                    oPost.setEntity(oArrayEntity);
                    
                    oResponse = oHttpClient.execute(oPost);
                    
                    
                }
            }
            
            if(oResponse != null){
                int wHttpState = oResponse.getStatusLine().getStatusCode();
                if(wHttpState == 200){
                    //取得HTTP資料
                    oEntity = oResponse.getEntity();
                    if(oEntity != null){
                        //取得下載的資料的檔案大小
                        m_dwDataSize = oEntity.getContentLength();
                        oInput = oEntity.getContent();
                    }
                }else{
                    // Any status other than 200 fails the attempt and goes through the catch below
                    // like a network error.
                    throw new Exception("Http error.");
                }
            }
           
            //取得資料
            bzBuffer = readBtyeStream(oInput,(int)m_dwDataSize);
       
        }catch(Exception e){
            e.printStackTrace();
            // Restores the interrupt flag so that getByte's following sleep throws and stops the
            // retries.
            if(e instanceof InterruptedException){
                Thread.currentThread().interrupt();
            }
            
            // Without retry the failure is swallowed and the method returns null.
            if(m_bIsRetry){
                throw new Exception("Net error." +e.getMessage());
            }
        }finally{
            
            try{
                // Close failures are ignored so they cannot replace the outcome of the request.
                if(oOutWriter != null){
                    oOutWriter.close();
                }

                if(oByteStream != null){
                    oByteStream.close();
                }
                if(oInput !=null){
                    oInput.close();
                }
            }catch(Exception e1){
            }
            
        }
        
        return bzBuffer;
        
    }
    
    /**
     * Holds the content length of the last 200 response that had an entity, which is -1 when the
     * server gives no length.
     */
    public long getDataSize(){
        return m_dwDataSize;
    }
    
    /**
     * InputStream 轉換成buffer
     * @param oInputStream
     * @param wSaveSize 預計寫入buffer大小
     */
    private byte[] readBtyeStream(InputStream oInputStream,int wSaveSize) throws Exception{
        byte[] bzBuffer = null;
        
        if(oInputStream != null){
            
            // The expected size only sets the chunk size: -1 gives 1024-byte reads and 20000 gives
            // 8192. The loop reads until end of stream whatever the size.
            if(wSaveSize<= 0){
                wSaveSize = 1024;
            }else if(wSaveSize > 8192){
                wSaveSize = 8192;
            }
            
            ByteArrayOutputStream oBos = new ByteArrayOutputStream();
            byte[]  bzBuf = new byte[wSaveSize];
            int wReadLen = 0;
            while((wReadLen = oInputStream.read(bzBuf,0,wSaveSize)) != -1){
                oBos.write(bzBuf, 0, wReadLen);
            }
            oBos.flush();
            bzBuffer = oBos.toByteArray();
        }
        
        return bzBuffer;
    }
}
