/*
 * Converts between input streams, byte arrays and strings.
 */
package com.t4f.aics.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InputStreamUtils {

    public static String InputStreamToString(InputStream in, String encode) throws Exception{

        StringBuffer out = new StringBuffer();

        String line = new String();
        // Closing the reader also closes the given stream. Every line gets a trailing \n, so
        // "a\r\nb" becomes "a\nb\n", and an empty stream gives an empty string.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in, encode))) {
            while ((line = br.readLine()) != null) {
                out.append(line).append("\n");
            }
        }

        return out.toString();
    }

    public static String InputStreamToString(InputStream in) throws Exception {
        return InputStreamToString(in, "UTF-8");
    }

    public static InputStream StringToInputStream(String in) throws Exception {

        // Always encodes as UTF-8, whatever the platform default.
        ByteArrayInputStream is = new ByteArrayInputStream(in.getBytes("UTF-8"));
        return is;
    }

    static final int BUFFER_SIZE = 4096;
    public static byte[] InputStreamToByte(InputStream in) throws IOException  {

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        // Reads until the end of the stream in 4096-byte chunks; the stream is left open for the
        // caller to close.
        while((count = in.read(data,0,BUFFER_SIZE)) != -1)
            outStream.write(data, 0, count);

        return outStream.toByteArray();
    }

    public static InputStream byteToInputStream(byte[] in) throws Exception  {

        ByteArrayInputStream is = new ByteArrayInputStream(in);
        return is;
    }

    /**
     * Decodes as UTF-8 and, through InputStreamToString, adds a newline after the last line.
     */
    public static String byteToString(byte[] in) throws Exception  {

        InputStream is = byteToInputStream(in);
        return InputStreamToString(is);
    }
}
