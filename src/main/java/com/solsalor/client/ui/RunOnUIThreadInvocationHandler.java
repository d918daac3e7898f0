package com.solsalor.client.ui;

import com.solsalor.client.core.IClientContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * This {@link InvocationHandler} implementation makes sure that the method call
 * is happening on the UI thread. Furthermore, if the return value of the method
 * is void, then the call gets scheduled on the UI thread, otherwise it blocks
 * and waits for the return value to be ready.
 * 
 */
public class RunOnUIThreadInvocationHandler<T> implements InvocationHandler {

	private final T proxied;
	private final IClientContext clientContext;
	
	/**
	 * The proxy implements only interfaceClass and is defined in this class's loader; the cast is
	 * unchecked.
	 */
	public static <T> T newProxyInstance(T proxied, Class<T> interfaceClass, IClientContext clientContext){
		RunOnUIThreadInvocationHandler<T> handler = new RunOnUIThreadInvocationHandler<>(proxied, clientContext);
		ClassLoader cl = RunOnUIThreadInvocationHandler.class.getClassLoader();
		T proxy = (T) Proxy.newProxyInstance(cl, new Class[]{interfaceClass}, handler);
		return proxy;
	}
	
	public RunOnUIThreadInvocationHandler(T proxied, IClientContext clientContext) {
		this.proxied = proxied;
		this.clientContext = clientContext;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		// Void calls are posted and return null at once, so the caller does not wait.
		// runOnUiThread runs them inline when already on the UI thread.
		if (isVoid(method)) {
			//run as void on the UI thread
			clientContext.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					invokeAndHandleExceptions(method, args);
				}
			});
			return null;
		} else {
			//block and wait for the result on UI thread
			return new SyncOnUiThread<Object>(clientContext.getCurrentActivity()) {
				@Override
				public Object run() {
					return invokeAndHandleExceptions(method, args);
				}
			}.getResult();
		}
	}
	
	private boolean isVoid(Method method){
		return method.getReturnType() == void.class;
	}

	private Object invokeAndHandleExceptions(Method method, Object[] args) {
		Object ret = null;
		try {
			ret = method.invoke(proxied, args);
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {}
		return ret;
	}
	
}
