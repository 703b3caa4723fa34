/*
 * Runs a background thread that sends one queued request string at a time to a game server and
 * passes the decoded reply text to GameLoop.queueMessage. enqueue stores a request and wakes run,
 * which reads the queue head and calls sendSocket. cleanup closes the connection and streams and
 * then removes that head. sendSocket writes a hand-built HTTP POST over a socket, skips the
 * response headers and splits the body into length-prefixed segments, each XOR-decoded and read as
 * UTF-8. sendHttp does the same exchange through HttpConnection. The connection, the streams and
 * the queue are fields that these methods share.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

public class RequestThread extends Thread implements ActionCodes
{
    /**
     * run reads the head with firstElement and leaves it in place; cleanup removes it once the
     * exchange ends.
     */
    public Vector queue = new Vector();

    private boolean stopped = false;
    HttpConnection httpConn = null;
    StreamConnection socketConn = null;
    boolean busy = false;
    InputStream inputStream = null;
    OutputStream outputStream = null;
    String currentMessage;
    private String serverAddress = "203.0.113.10:9911";
    private String gatewayAddress = "10.0.0.172:80";
    int connectionId;
    TimeoutTask timeoutTask;

    public RequestThread(int id)
    {
    	this.connectionId = id;
    	// Non-null settings in Main replace the default server and gateway addresses; start()
    	// comes last, so run always sees the chosen values.
    	if (Main.serverSetting != null)
    		serverAddress = Main.serverSetting;
    	if (Main.gatewaySetting != null)
    		gatewayAddress = Main.gatewaySetting;
    	start();
    }

    /**
     * The lock is held for the whole loop and released only inside wait(), so enqueue blocks while
     * a send is in progress and runs only once this thread is waiting again.
     */
    public synchronized void run()
    {
        try
        {
            while(!stopped)
            {
               	try
                {
                	//准备就绪，等待发送
                	// A request queued before this thread first waits is sent without waiting.
                    if (queue.isEmpty())
                        wait();
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();                    
                }
                // firstElement only reads the head; the send that follows ends in cleanup, which
                // removes it, so the next pass finds the queue empty and waits.
                if (!stopped)
                {
	               	//进行通讯
                    currentMessage = (String)queue.firstElement();
                	sendSocket(); 
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
		}                
    }

    /**
     * A request is stored only when the queue is empty, so the queue holds at most one entry added
     * here; a request offered while another is pending is not stored.
     */
    synchronized public void enqueue(int connectionId, String request)
    {
        if(queue.size() == 0)
        {
            stopped = false;
            queue.addElement(request);
            notify();//唤醒线程发送
        }        
    }
    
    /**
     * Performs one exchange through HttpConnection with no retries; finally runs cleanup on every
     * path, including the return after the last segment.
     */
    private void sendHttp()
    {
    	try
    	{    		
    		byte[] r = Main.encodeUtf8Xor(currentMessage);

	    	// Mode 0 connects to the gateway and names the real server in X-Online-Host; mode 1
	    	// connects straight to the server.
	    	if (Main.connectMode == 0){
	    		//经由代理网关连接
	    		httpConn = (HttpConnection) Connector.open("http://" + gatewayAddress, Connector.READ_WRITE, true);	        	    
				httpConn.setRequestProperty("X-Online-Host", serverAddress);
	    	}
	    	else if (Main.connectMode == 1)
	    	{
	    		//直连服务器
	    		httpConn = (HttpConnection) Connector.open("http://" + serverAddress, Connector.READ_WRITE, true);	        	    
	    	}
	    		        	    		
	    	httpConn.setRequestMethod("POST");
        	// The length counts the payload plus the two flag bytes written ahead of it.
        	httpConn.setRequestProperty("Content-Length", "" + (r.length + 2));        	
        		
        	outputStream = ((OutputConnection)httpConn).openOutputStream();
			outputStream.write(Main.requestFlag1);
			outputStream.write(Main.requestFlag2);        	
			outputStream.write(r);
			outputStream.flush();
			System.out.println("write over");
	        Main.trafficBytes += r.length + Main.timeout * 2;		        	

        	int responseCode = httpConn.getResponseCode();	        	
        	System.out.println("res code=" + responseCode);

        	// A non-200 status goes to the catch block, which shows the code=001 popup when the
        	// screen id is 5019.
        	if (responseCode != HttpConnection.HTTP_OK)
            	throw new IOException();

			inputStream =  ((InputConnection) httpConn).openInputStream();
			// A first byte of 1 means length-prefixed segments follow; any other value shows
			// server message 1 instead.
			if (inputStream.read() == 1)
			{
				String message = "";
				while (true)                    
				{
					// 每段以两字节长度开头，长度为0表示结束
					int hi = inputStream.read();
					int lo = inputStream.read();
					if (hi < 0 || lo < 0)
						throw new IOException();
					// Big-endian length: bytes 0x01, 0x2C give 300; a zero length ends the reply,
					// and the text gathered so far is queued.
					int count = ((hi & 0xff) <<8) + (lo & 0xff);
					if (count <= 0)
					{
		    			GameLoop.queueMessage(message, connectionId);//交给消息队列
						return;
					}
					Main.trafficBytes += count;
	        		byte[] ray = new byte[count];
	                // read may return fewer bytes than asked for, so this loops until the segment
	                // is full; end of stream raises IOException.
	                for(int i=0; i<ray.length; )
	                {
	                	int n = inputStream.read(ray, i, ray.length - i);
	                	if (n < 0)
	                		throw new IOException();
	                	i += n;
					}
					String curTmp = new String(Main.xorBytes(ray) , "UTF-8");					
					message +=   curTmp;
				}
			}
			Main.controller.showServerMessage(1);
			Main.canvas.showHint = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Main.canvas.showHint = false;
			if (GameCanvas.screenId == 5019)
			{
				GameCanvas.screenId  = GameCanvas.returnScreenId;
				Main.controller.showPopup(1, code789, "连接失败(code=001)，请检查网络设置！", 0);
			}
			Main.canvas.showHint = false;
			return;
      	}		
      	finally
		{
			cleanup();
		}
    }
    
    /**
     * Tries the exchange up to three times: result becomes 1 after a complete reply or after
     * status byte 127, and each exception counts one retry. After the third failure it runs
     * cleanup and shows the code=003 popup.
     */
    public void sendSocket()    
    {        
    	int result = 0;
    	int retry = 0;
    	
    	while (result == 0 && retry < 3)
    	{
    		//最多尝试3次
	        int total = 0, headerLength = 0, index = 0;
	        // A fresh 10240-byte buffer for each attempt; the body read below stops at that size
	        // even without the two zero bytes.
	        byte[] ray = new byte[10240];
	        try
	        {
	        	byte[] r = Main.encodeUtf8Xor(currentMessage);
		    	if (Main.connectMode == 0){
		    		//经由代理网关连接
			    	socketConn = (StreamConnection) Connector.open("socket://" + gatewayAddress, Connector.READ_WRITE, true);
		    	}
		    	else if (Main.connectMode == 1)
		    	{
		    		//直连服务器
			    	socketConn = (StreamConnection) Connector.open("socket://" + serverAddress, Connector.READ_WRITE, true);	       
		    	}
		    	
		    	outputStream = ((OutputConnection)socketConn).openOutputStream();
	    		
		        String line  = "";
				line += "POST / HTTP/1.1\r\n";
				// X-Online-Host is sent in both modes; Content-Length covers the payload plus the
				// two flag bytes joined in combined.
				line += "X-Online-Host: " + serverAddress + "\r\n";
				line += "Content-Length: " + (r.length + 2) + "\r\n";
				line += "\r\n";
												
				byte[] header = line.getBytes();
				outputStream.write(header);
				
				// The flag bytes and the payload are joined so the body goes out in a single
				// write.
				byte[] combined = new byte[r.length + 2];
				combined[0] = Main.requestFlag1;
				combined[1] = Main.requestFlag2;
				System.arraycopy(r,0,combined,2,r.length);
				
				outputStream.write(combined);
				
				outputStream.flush();	    					    		
		        Main.trafficBytes += header.length + r.length;
		        
				inputStream =  ((InputConnection) socketConn).openInputStream();	        		        		

				String message = "";
				// 读取HTTP头，直到空行
				byte[] flag = new byte[100];
				// Reads one byte at a time until the bytes end in CR LF CR LF or 100 bytes have
				// been read; the header text is not otherwise examined.
				for (; headerLength < 100 && !endsWithHeaderEnd(flag, headerLength); headerLength++)
				{						
				 	flag[headerLength] = (byte)(inputStream.read() & 0xff);
					if (flag[headerLength] < 0)							
						flag[headerLength] += 256;
				}
			    		        	
				Main.trafficBytes += headerLength + 2 * Main.timeout;
				
		    	// The byte after the headers picks the outcome: 1 means a segmented reply, 127
		    	// shows server message 1 and ends without a retry, and anything else throws, so
		    	// the attempt is retried.
		    	int cv = inputStream.read();
			    // The body is read one byte at a time until two consecutive zero bytes or 10240
			    // bytes; total counts every byte read, the two zeros included.
			    if (cv == 1)
				{     
					// 读取消息体，直到两个连续的0字节
					for (; total < 10240 && !endsWithNulls(ray, total); total++)
					{						
						ray[total] = (byte)(inputStream.read() & 0xff);
	                    if (ray[total] < 0)
	                    	ray[total] += 256;		                    
					}
					Main.trafficBytes += total;

					// Each pass needs its two length bytes to lie within total, or the attempt
					// fails as an incomplete reply.
					while (true)
					{
						// 每段以两字节长度开头，长度为0表示结束
						if (index + 2 > total)
							throw new IOException();
						int high = ray[index];
						int low = ray[index + 1];
						if (high < 0)
							high += 256;
						if (low < 0)
							low += 256;
						// Example: bytes 00 03 x y z 00 00 give count 3, which takes the three
						// bytes at positions 2 to 4 and moves index to 5; the next count is 0, so
						// the message is queued.
						int count = high * 256 + low;
						if (count == 0)
						{
			    			GameLoop.queueMessage(message, connectionId);//交给消息队列
							result = 1;
							break;
						}
						if (count < 0)
							count += 256;
						// A length that runs past the bytes read fails the attempt instead of
						// copying beyond total.
						if (count > total - index - 2)
							throw new IOException();
						byte[] part = new byte[count];
						for (int i = 0; i < count; i++)
						{
							part[i] = ray[index + 2 + i];
						}
						String curTmp = new String(Main.xorBytes(part), "UTF-8");
						message += curTmp;
						index += count + 2;
					}
	            }
			    else if (cv == 127)
			    {
			    	result = 1;
			    	// Setting retry to 3 ends the while loop at once; the flow still reaches
			    	// cleanup below.
			    	retry = 3;
			    	Main.canvas.showHint = false;
			    	Main.controller.showServerMessage(1);
			    }
	            else
	            {
	            	Main.canvas.showHint = false;
	            	System.out.println("headerLength=" + headerLength);
	            	System.out.println("cv=" + cv);
	            	throw new IOException();
	            }
				// Reached on both success paths; it closes this attempt's connection and removes
				// the queue head, so run then finds the queue empty.
				cleanup();
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        	result = 0;
	        	// This attempt's streams and socket are closed before the next attempt opens new ones.
	        	try { inputStream.close(); } catch (Exception x) { }
	        	try { outputStream.close(); } catch (Exception x) { }
	        	try { socketConn.close(); } catch (Exception x) { }
	        	// Counts this failure; with fewer than three, the while loop opens a new socket
	        	// and sends the same currentMessage again.
	        	if (++retry >= 3)
	        	{
	        		// The exchange ends here: the queue is emptied for the next request.
	        		cleanup();
					if (GameCanvas.screenId == 5019)
					{
						GameCanvas.screenId  = GameCanvas.returnScreenId;
					}
			        Main.canvas.showHint = false;	                    	
					Main.controller.showPopup(1, code789, "连接失败(code=003)，请检查网络设置！", 0);	                	
	        	}
	        }
    	}
	}
    
    /**
     * True when the first length bytes end in two zero bytes; a length under 2 gives false. For
     * example, length 4 checks array[2] and array[3].
     */
    public boolean endsWithNulls(byte[] array, int length)
    {  		
        return length < 2 ? false : array[length - 1 -1] == (byte)0 && array[length - 1] == (byte)0;
    }

    /**
     * True when the first length bytes end in 13, 10, 13, 10, the blank line after HTTP headers; a
     * length under 4 gives false.
     */
    public boolean endsWithHeaderEnd(byte[] array, int length)
    {  		
        return length < 4 ? false : array[length - 1 - 3] == 13 && array[length - 1 - 2] == 10 && array[length - 1 - 1] == 13 && array[length - 1] == 10;
    }

    /**
     * Parses the characters at positions 9 to 11, so "HTTP/1.1 200 OK" yields 200; a short or
     * non-numeric line yields 0.
     */
    public int parseStatusCode(byte[] flag)
    {  	//HTTP/1.1 200 OK
    	//0123456789ABCDEF  	
    	int index = 0;
    	String flagStr = new String(flag);
    	try{index = Integer.parseInt(flagStr.substring(9, 12));}catch(Exception e){index = 0;}
        return index;
    }
		
    /**
     * Parses the one character right after "CheckVersion:", so "CheckVersion:3" gives 3; a
     * non-digit or a missing character yields 0.
     */
    public int parseVersion(byte[] flag)
    {
    	int index = 0;
    	String flagStr = new String(flag);
		int index1 = flagStr.indexOf("CheckVersion:");
    	try
    	{
    		index = Integer.parseInt(flagStr.substring(index1 + 13, index1 + 14));
    	}
    	catch(Exception e){index = 0;}
        return index;
    }

    /**
     * Any exception from the sleep is printed and not passed on.
     */
    public void sleepQuietly(long ms)
    {
        try
        {
        	Thread.sleep(ms);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Each connection and stream is closed only when non-null, and is set to null even if close
     * throws, so a repeated call closes nothing twice.
     */
    void cleanup()
    {
			Main.cancelTimer(connectionId);

            if (socketConn != null)
            {                
	            try
	            {
	            	((Connection)socketConn).close();
	            	socketConn = null;

	            }
	            catch(IOException e)
	            {            	
	            	socketConn = null;
	            }
            }
    		if (httpConn != null)
    		{    		
	            try
	            {
	            	((Connection)httpConn).close();
	            	httpConn = null;

	            }
	            catch(IOException e)
	            {            	
	            	httpConn = null;
	            }
    		}
            if (outputStream != null)
            {
	            try
	            {
	            	outputStream.close();
	            	outputStream = null;

	            }
	            catch(IOException e)
	            {            	
	            }
	            outputStream = null;
            }
            if (inputStream != null)
            {

	            try
	            {
	            	inputStream.close();
	            	inputStream = null;
	            }
	            catch(IOException e)
	            {            	
	            }
            	inputStream = null;
            }
            // Removing the head leaves the queue empty, which enqueue requires before it stores
            // another request.
            if (queue != null && !queue.isEmpty())
            {            	
            	queue.removeElementAt(0);
            }
            System.gc();
    }
}
