package net.lorlalio.india.navi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.URLEncoder;

import net.lorlalio.android.navi.lib.navi.Net;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/** Replies of the stand-in search server, read by the app's own parser. */
@RunWith(RobolectricTestRunner.class)
public class ParseInquiryDataTest {
    /**
     * The base keyword-search URL; each test appends key and fw to it.
     */
    private static final String FREEWD = "http://127.0.0.1:8080/india/search/freewd.php?sid=ZDCINOFF01G&uid=zdc"
            + "&pos=0&cnt=10000&enc=utf8";

    private static ParseInquiryData ask(String url) throws Exception {
        Host.device();
        Net net = new Net(url);
        net.setRetry(1, 1000);
        return new ParseInquiryData(net.getByte(), "UTF-8");
    }

    /**
     * Returns the code of the InquiryException thrown; the return 0 after fail is never reached
     * and is there only because the compiler requires a return.
     */
    private static int errorOf(String url) throws Exception {
        try {
            ask(url);
        } catch (InquiryException e) {
            return e.getErrorCode();
        }
        fail("no error for " + url);
        return 0;
    }

    @Test
    public void keywordSearchRoundTrip() throws Exception {
        ParseInquiryData data = ask(FREEWD + "&key=DUMMY&fw=" + URLEncoder.encode("Metro Station", "UTF-8"));
        // Two rows match, and the name in column 2 of each row must contain the keyword.
        assertEquals(2, data.getCurCount());
        for (String[] row : data.getData()) {
            assertEquals(true, row[2].contains("Metro Station"));
        }
    }

    @Test
    public void serverCodesBecomeTheParsersErrors() throws Exception {
        assertEquals(InquiryException.ERROR_NO_DATA, errorOf(FREEWD + "&key=DUMMY&fw=nowhere"));
        // The same search without the key parameter is refused by the server and surfaces as
        // ERROR_VALIDATE.
        assertEquals(InquiryException.ERROR_VALIDATE, errorOf(FREEWD + "&fw=Metro"));
        // Nothing answers on port 1 of the local host, so the connection fails and the parser
        // reports ERROR_NET.
        assertEquals(InquiryException.ERROR_NET, errorOf("http://127.0.0.1:1/india/search/freewd.php"));
    }
}
