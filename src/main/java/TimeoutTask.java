/*
 * Once more than durationMs has passed since construction, cancels itself, hides the hint, leaves
 * screen 5019 with server message 4, and runs cleanup on worker1 or worker2.
 */
import java.util.TimerTask;

public class TimeoutTask extends TimerTask    {           
//超时计时任务
    long durationMs;
    long startTime;
    int delay = 100;
    int mode;
    boolean done = false;

    public TimeoutTask (long durationMs, int mode)
    {
    	this.durationMs = durationMs;
    	startTime = System.currentTimeMillis();
    	this.mode = mode;
    }    
    
    public void run()
	{
    	try
    	{
	        // The test is strictly greater: with durationMs 10000, a check at 10000 ms waits and
	        // one at 10050 ms fires.
	        if (System.currentTimeMillis() - startTime > durationMs)
	        {
				cancel();
				if (GameCanvas.screenId == 5019)
				{
					GameCanvas.screenId  = GameCanvas.returnScreenId;
					Main.controller.showServerMessage(4);
				}
				Main.canvas.showHint = false;				        	
				// Mode 1 also drops worker1's queue head before cleanup; any other mode only runs
				// worker2's cleanup.
				if (mode == 1)
				{
					//系统1超时
					if (!Main.worker1.queue.isEmpty())
						Main.worker1.queue.removeElementAt(0);					
					Main.worker1.cleanup();	
				}
				else 
				{
					//系统2超时
					Main.worker2.cleanup();
				}
	        }
		}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
