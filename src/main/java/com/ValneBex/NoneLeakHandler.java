/*
 * Android Handler holding only a weak reference to a target object, forwarding each message along
 * with that target, or dropping it once the target is collected.
 */
package com.ValneBex;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class NoneLeakHandler<T> extends Handler
{
    
    
    
    public NoneLeakHandler(T	That)
    {
    	_That	=	new WeakReference<T>(That);
    }
    
     @Override
    public final void handleMessage(Message msg)
    {
		T	That	=	None();
		// Null means the target has been garbage collected, so the message is silently ignored.
		if( That  == null )
		{
			return;
		}
   	 	handleMessage(msg, That);	
    }
    
    
    abstract	public	void	handleMessage(Message msg, T That);
    
    private	WeakReference<T>	_That;
    
    private	T	None()
    {
    	return _That.get();
    }
    
}
