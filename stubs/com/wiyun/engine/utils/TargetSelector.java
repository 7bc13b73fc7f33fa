/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing and plays no sound. */
package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;

/** Calls target.method by reflection: "name" takes no argument, "name(float)" gets args[0]. */
public class TargetSelector {
	private final Object target;
	private final String method;
	private final Object[] args;

	public TargetSelector(Object target, String method, Object[] args) {
		this.target = target;
		this.method = method;
		this.args = args;
	}

	public void invoke() {
		int open = method.indexOf('(');
		try {
			if (open < 0)
				target.getClass().getMethod(method).invoke(target);
			else if (method.substring(open).replace(" ", "").equals("(float)"))
				target.getClass().getMethod(method.substring(0, open), float.class).invoke(target, args[0]);
			else
				throw new IllegalArgumentException("unsupported selector " + method);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("TargetSelector cannot call " + method + " on " + target.getClass().getName(), e);
		}
	}
}
