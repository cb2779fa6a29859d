/*
 * One run makes a single HTTPS GET to a fixed address and reports only through messages sent to
 * the handler, so its caller learns the outcome on the handler's thread, never from run itself.
 */
package com.ksyun.media.player.d;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Fetches the local DNS trace and posts the result to the handler.
 *
 **/
public class LocalDnsFetcher implements Runnable {

    public Handler handler;

    public LocalDnsFetcher(Handler handler){
        // A null handler makes obtainMessage throw inside run, where the NullPointerException
        // catch absorbs it, so the fetch ends with nothing posted.
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // Blocking network call; LogReporter.fetchLocalDns(Handler) runs it on its thread pool.
            URL url = new URL("https://trace-ldns.ksyun.com/getlocaldns");
            //SSL
            SSLContext sc;
            // A missing TLS provider throws NoSuchAlgorithmException here, which only the final
            // Exception catch handles.
            sc = SSLContext.getInstance( "TLS" );
            // Null arguments select the default key managers, trust managers and random source.
            // The socket factory becomes the process-wide default for later HttpsURLConnection
            // instances.
            sc.init( null, null, null );
            HttpsURLConnection.setDefaultSSLSocketFactory( sc.getSocketFactory() );

            // The address is https, so openConnection yields the HttpsURLConnection the cast
            // expects.
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // getResponseCode sends the request and blocks for the status line; the 5000 ms limit
            // covers connecting only.
            if (conn.getResponseCode() == 200) {
                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                BufferedReader bufReader = new BufferedReader(isr);
                String line = "";
                StringBuffer response = new StringBuffer("");
                while ((line = bufReader.readLine()) != null)
                    response.append(line);
                isr.close();
                bufReader.close();
                // On success arg1 is 7 and obj is the body, with lines joined and no separators.
                // On other status codes obj is the Integer 7 and arg1 is 0.
                handler.obtainMessage(501, 7, 0, response.toString()).sendToTarget();
            }else {
                handler.obtainMessage(501, Integer.valueOf(7)).sendToTarget();
            }
            conn.disconnect();
        } catch (IOException e) {
            // On any exception nothing is posted to the handler.
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
