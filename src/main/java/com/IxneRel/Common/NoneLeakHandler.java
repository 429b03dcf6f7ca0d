/*
 * Keeps its target only through a weak reference and passes each message, together with that
 * target, to the subclass callback; once the target has been collected, messages are dropped.
 */
package com.IxneRel.Common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class NoneLeakHandler<T> extends Handler {  
	 private WeakReference<T> _That;  
	 public NoneLeakHandler(T That) {  
		 _That=new WeakReference<T>(That);  
	 }  
	 @Override  
	 public final void handleMessage(Message msg) {    //传进来的对象保存在弱引用中，即_That中
		 T that = That();
		 if(that == null) return;
		 handleMessage(msg, that);   //自己写一个回调函数去执行这条消息
	 }  
	 
	 private T That() {                 //取出弱引用中保存的对象
		 return _That.get();
	 }  
	 
	 public abstract void handleMessage(Message msg, T That);  //需要子类去重写这个方法，也就是自己去写消息
}
