package net.lorlalio.android.map.lib.utils;

import java.util.Vector;

public class StrLib
{
    //==========================================================================
    // ~ Constant/Static  ...
    //==========================================================================

    /**
     * 
     * @param sStr is text message
     * @return is null or sStr is ""
     */
    public static boolean isEmpty(String sStr)
    {
        // A string of only spaces is not empty; callers trim first when that matters.
        return sStr == null || sStr.length() == 0;
    }

    /**
     * @param sStr 
     * @param cSign separator
     * @return String[]
     */
    public static String[] tokenize(String sStr, char cSign)
    {
        return tokenize(sStr, new char[]
        { cSign });
    }

    /**
     * Multi tokens to sign the show up!!<br>
     * Support escape character "\"!<br>
     * @param sStr Text message, Ex: a,b,c
     * @param czSign separator list, Ex: a,b,c
     * @return a String array
     */
    public static String[] tokenize(String sStr, char[] czSign)
    {
        // Null input or an empty separator list gives null, not an empty array.
        if (sStr == null || czSign == null || czSign.length <= 0) { return null; }

        Vector<String> ovStr = new Vector<String>();
        char[] czStr = sStr.toCharArray();
        int wBegin = 0;
        for (int i = 0; i < czStr.length; i++)
        {
            // A backslash stops the next character from splitting, and both stay in the token.
            // Example: "a\,b,c" with ',' gives ["a\,b", "c"].
            if (czStr[i] == '\\')
            {
                //escape char
                if (i < czStr.length - 1) i++;
                continue;
            }

            //is sign
            for (int j = 0; j < czSign.length; j++)
            {
                if (czStr[i] == czSign[j])
                {
                    // Adjacent separators yield empty tokens, so "a,,b" gives ["a", "", "b"].
                    ovStr.addElement(new String(czStr, wBegin, i - wBegin));
                    wBegin = i + 1;
                    break;
                }
            }
        }
        // When no separator is found, the input itself is returned as the only element, even for
        // an empty string.
        if (wBegin == 0) return new String[]
        { sStr };
        // The text after the last separator is always added, so "a," gives ["a", ""].
        ovStr.addElement(new String(czStr, wBegin, czStr.length - wBegin));
        return vectorToArray(ovStr);
    }

    /**
     * <p>
     * Changes the Vector to a String array!!
     * </p>
     *
     * @param   ovInput   A Vector
     * @return  a String array
     */
    public static String[] vectorToArray(Vector<String> ovInput)
    {
        if (ovInput == null) return null;
        String[] sResult = new String[ovInput.size()];
        for (int i = 0; i < ovInput.size(); i++)
        {
            sResult[i] = ovInput.elementAt(i);
        }
        return sResult;
    }

    /**
     * 
     * @param sStr String
     * @param sSign String
     * @return String[]
     */
    public static String[] tokenize(String sStr, String sSign)
    {
        // The whole of sSign is one separator, and there is no escape handling here.
        if (sStr == null || sSign == null || sSign.length() <= 0) { return null; }

        Vector<String> ovStr = new Vector<String>();
        int wEnd = 0;
        int wBegin = 0;

        while (true)
        {
            wEnd = sStr.indexOf(sSign, wBegin);
            if (wEnd == -1)
            {
                if (wBegin == 0) return new String[]
                { sStr };
                ovStr.addElement(sStr.substring(wBegin));
                return vectorToArray(ovStr);
            }
            ovStr.addElement(sStr.substring(wBegin, wEnd));
            // Skipping the full separator length means matches never overlap.
            wBegin = wEnd + sSign.length();
        }

    }

    /**
     * <p>
     * Changes the sStr's single quotation or double quatation to right mode!!
     * </p>
     *
     * @param   sStr        The string that you want to change
     * @return  A String of that changed
     */
    public static String changeQuotationMark(String sStr)
    {
        if (sStr != null)
        {
            // Straight quotes become typographic right quotes (U+2019 and U+201D), so the result
            // contains no ASCII ' or ".
            sStr = sStr.replace('\'', '\u2019');
            sStr = sStr.replace('"', '\u201d');
        }
        return sStr;
    }

    /**
     * <p>
     * Changes the strings into a rows of the string
     * </p>
     *
     * @param   sStr        The string that you want to change
     * @return  A String array of that changed
     */
    public static String[] strToLines(String sStr)
    {
        Vector<String> ovVar = new Vector<String>();
        if (sStr != null)
        {
            // Only CRLF splits lines, so text with bare LF stays one line. Blank or
            // whitespace-only lines are dropped, and kept lines are not trimmed.
            String[] tkn = StrLib.tokenize(sStr, "\r\n");
            for (int i = 0; i < tkn.length; i++)
            {
                if (!isEmpty(tkn[i].trim()))
                {
                    ovVar.addElement(tkn[i]);
                }
            }
        }
        // Null input gives an empty array, not null.
        return vectorToArray(ovVar);
    }

    /**
     * <p>
     * Changes the sStr to int!!
     * </p>
     *
     * @param   sStr        The string that you want to change
     * @param   wDefault    When the sStr is null then you choose what number, it will return the wDefault that you choose
     * @return  A int of that changed
     */
    public static int toInt(String sStr, int wDefault)
    {
        if (sStr != null)
        {
            try
            {
                // Any parse failure, including surrounding spaces or overflow, returns wDefault.
                return Integer.parseInt(sStr);
            }
            catch (Exception ex)
            {
            }
        }
        return wDefault;
    }

    /**
     * <p>
     * Changes the sStr to int!!
     * </p>
     *
     * @param   sStr        The string that you want to change
     * @return  A int of that changed
     */
    public static int toInt(String sStr)
    {
        return toInt(sStr, 0);
    }

    /**
     * <p>
     * Changes the sStr to double!!
     * </p>
     *
     * @param   sStr        The string that you want to change
     * @return  A double of that changed
     */
    public static double toDouble(String sStr)
    {
        if (sStr != null)
        {
            try
            {
                // Failure returns 0, so a parsed 0 and bad input look the same.
                return Double.parseDouble(sStr);
            }
            catch (Exception ex)
            {
            }
        }
        return 0;
    }
}
