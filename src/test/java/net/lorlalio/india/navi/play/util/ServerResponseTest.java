/*
 * Pins how ServerResponse.getServerResponseFromJson turns the server's text into a code and a
 * detail. Null gives -999999 with "Net error". Text that is not JSON gives -999999 with "Data
 * parsing failed". A JSON body keeps its own returnCode and detail. isResponseSuccess is true only
 * when the code is 0, not merely when a JSON body was read.
 */
package net.lorlalio.india.navi.play.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerResponseTest {

    @Test
    public void noAnswerIsANetError() {
        ServerResponse response = ServerResponse.getServerResponseFromJson(null);
        assertEquals(-999999, response.getCode());
        assertEquals("Net error", response.getDetail());
        assertFalse(response.isResponseSuccess());
    }

    @Test
    public void unreadableAnswerIsAParseFailure() {
        // An HTML error page is one example of a body that is not JSON.
        ServerResponse response = ServerResponse.getServerResponseFromJson("<html>502</html>");
        assertEquals(-999999, response.getCode());
        assertEquals("Data parsing failed", response.getDetail());
        assertFalse(response.isResponseSuccess());
    }

    @Test
    public void refusalKeepsItsCodeAndOnlyZeroIsSuccess() {
        // A negative code from the server is kept as sent, not folded into -999999.
        ServerResponse refusal = ServerResponse
                .getServerResponseFromJson("{\"returnCode\":-10004,\"detail\":\"second reset\"}");
        assertEquals(-10004, refusal.getCode());
        assertEquals("second reset", refusal.getDetail());
        assertFalse(refusal.isResponseSuccess());
        assertTrue(ServerResponse.getServerResponseFromJson("{\"returnCode\":0,\"detail\":\"OK\"}")
                .isResponseSuccess());
    }
}
