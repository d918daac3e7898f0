/*
 * Runs one HTTP GET, POST or HEAD request on a background thread and leaves the outcome in public
 * fields for a caller to poll. HttpRequest starts the thread and returns at once. The thread sets
 * ResponseCode, Result and ReturnedHeaders, and sets IsFinished to true last, so callers should
 * read the other fields only after IsFinished turns true. Every failure, including bad headers, an
 * unsupported method, a timeout or an HTTP error status, ends with an empty Result and IsFinished
 * set to true, so a poller never waits forever on a request whose thread has run to its end.
 */
package com.taltatia.mortar;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

public class HttpClient
{
    /**
     * Status code of the response; it keeps its default of 0 if the request fails before the
     * status is read.
     */
    public int 					ResponseCode;
    /**
     * Copied from the requestPointer argument so the caller can match this object to its own
     * request record.
     */
    public int					RequestPointer;
    public byte[] 				Result;
    public String				ReturnedHeaders;
    public boolean				IsFinished = false;
	
	private Thread	checkUpdate;
	private boolean	MarkForDelete = false;
	
	/**
	 * Builds a readable dump of an exception and its whole cause chain. For an IOException caused
	 * by a SocketException, it gives "java.io.IOException\nmessage: m1\ncaused by:
	 * java.net.SocketException\n\tmessage: m2\n\n".
	 */
	public static String getExceptionString(Throwable current, boolean printStackTrace) 
	{
	    StringBuffer sb = new StringBuffer();
	    getExceptionString_Internal(current, printStackTrace, "", "\t", sb);
	    return sb.toString();
	}
	 
	/**
	 * Recurses once per cause, and each level indents its lines by one more deltaIndent. The
	 * trailing newline after each nested cause is why the output ends with blank lines.
	 */
	protected static void getExceptionString_Internal(Throwable current, boolean printStackTrace, String indent, String deltaIndent, StringBuffer sb) 
	{
	    sb.append(current.getClass().getName()).append("\n");
	    sb.append(indent);
	    sb.append("message: " + current.getMessage()).append("\n");
	    if (printStackTrace) 
	    {
	        sb.append(indent);
	        sb.append("stack trace:").append("\n");
	        StackTraceElement[] stackTrace = current.getStackTrace();
	        for (int i = 0; i < stackTrace.length; i++)
	        {
	            sb.append(indent);
	            sb.append(deltaIndent);
	            sb.append("at ");
	            sb.append(stackTrace[i].toString());
	            sb.append("\n");
	        }
	    }
	    Throwable cause = current.getCause();
	    if (cause != null) 
	    {
	        sb.append(indent);
	        sb.append("caused by: ");
	        getExceptionString_Internal(cause, printStackTrace, indent + deltaIndent, deltaIndent, sb);
	        sb.append("\n");
	    }
	}		
	
	public void FinishedCopyingDataJNI() 
	{
		MarkForDelete = true;
	}
	
	/**
	 * The timeout in seconds is turned into milliseconds and applies only to opening the
	 * connection. headerString holds lines of the form "key:value", separated by "\n" with any
	 * "\r" removed.
	 */
	public void HttpRequest(final String requestType, final String url, final String headerString, final byte[] post, final int requestPointer, final int requestTimeoutSeconds) 
	{
		checkUpdate = new Thread()
		{
			public void run()
			{
				OutputStream os = null;
				try
				{
					RequestPointer = requestPointer;
					String[] headers = null;
					if (headerString != null)
						headers = headerString.replaceAll("\r", "").split("\n");

					if (requestType.equals("GET") || requestType.equals("POST") || requestType.equals("HEAD"))
					{
						URL u = new URL(url);
						HttpURLConnection connection = (HttpURLConnection) u.openConnection();
						// This is a static setter, so it changes redirect handling for every
						// HttpURLConnection in the process, not just this one.
						HttpURLConnection.setFollowRedirects(true);
						connection.setConnectTimeout(requestTimeoutSeconds * 1000);
						connection.setRequestMethod(requestType);
						
						if (headers != null) 
						{ 
							for (String header : headers) 
							{
								if (header == null || header.equals(""))
									continue;
								// The split happens at the first colon only, so values may hold
								// colons. The value is not trimmed, so "Accept: text" sends "
								// text".
								String[] pieces = header.split(":", 2);
								if (pieces.length != 2) 
								{
									// This exception reaches the outer generic catch, which ends
									// the request with an empty Result.
									throw new Exception("Supplied header was not in correct format 'key:value', but was '" + header + "'");
								} 
								else 
								{
									if (pieces[0].length() == 0 || pieces[1].length() == 0)
									{
										throw new Exception("Supplied header resulted in a null key and/or value. Supplied header was '" + header + "'");
									} 
									else 
									{
										connection.addRequestProperty(pieces[0], pieces[1]);
									}
								}
							}
						}
						
						if (requestType.equals("POST"))
						{
							connection.setDoOutput(true);
							try
							{
								os = connection.getOutputStream();
								os.write(post);
							}
							catch(Exception e)
							{
								Log.w("taltatia.Mortar.Exception","Exception thrown doing "+requestType+" from url: "+url);
								Log.w("taltatia.Mortar.Exception", getExceptionString(e,true));
								
								Result = new byte[0];			
								IsFinished = true;
								
								return;
							}
							finally
							{
								if (os != null)
								{
									try
									{
										os.close();
									}
									catch(Exception e)
									{
										Log.w("taltatia.Mortar.Exception","Exception thrown doing "+requestType+" from url: "+url);
										Log.w("taltatia.Mortar.Exception", getExceptionString(e,true));
									}
								}				
							}
						}
						
						if (connection instanceof HttpURLConnection)
							ResponseCode = connection.getResponseCode();
						else			
							Log.e("HTTP request", "error - not a http request!");
						
						InputStream in = connection.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(in);
			
						// The buffer starts at 50 bytes and grows as the body is copied in one
						// byte at a time until read returns -1.
						ByteArrayBuffer baf = new ByteArrayBuffer(50);
				        int current = 0;
				        
				        while((current = bis.read()) != -1)
				        {
				                baf.append((byte)current);
				        }
				        
				        Result = baf.toByteArray();
			
			
				        //Capture the returning headers and their values
				        Map<String,List<String>> map = connection.getHeaderFields();
						int i = 0;
						int j = map.size();
						ReturnedHeaders = new String();
						// Header fields are walked by index up to the map size. On
						// HttpURLConnection, index 0 usually has a null key and the status line as
						// its value, which gives a line like "null: HTTP/1.1 200 OK". The loop
						// stops early when both the key and the value are null.
						while(i < j) {
							String key = connection.getHeaderFieldKey(i);
							String value = connection.getHeaderField(i);
							if ( key == null && value == null) break;
							ReturnedHeaders += key + ": " + value;
							if (i < j-1) {
								ReturnedHeaders += "\n";
							}
							i++;
						}
				        IsFinished = true;
					}
					else
					{
						throw new Exception("Supplied requestType was neither 'GET', 'POST' or 'HEAD', but was "+requestType);
					}	                
				}
				catch (SocketTimeoutException e)
				{
					Log.w("taltatia.Mortar.Exception","Timeout when doing "+requestType+" with url: "+url);
					Log.w("taltatia.Mortar.Exception", getExceptionString(e,true));
					
					Result = new byte[0];			
					IsFinished = true;
				}
				catch (Exception e)
				{
					Log.w("taltatia.Mortar.Exception","Exception thrown doing "+requestType+" from url: "+url);
					Log.w("taltatia.Mortar.Exception", getExceptionString(e,true));
					
					Result = new byte[0];			
					IsFinished = true;
				}
			}
		};
		checkUpdate.start();
	}
}
