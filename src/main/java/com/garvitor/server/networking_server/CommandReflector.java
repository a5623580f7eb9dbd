package com.garvitor.server.networking_server;

import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.NetworkSession;
import com.garvitor.common.networking.Result;
import com.garvitor.common.rpcexceptions.RpcException;
import com.garvitor.common.rpcexceptions.ServerSideException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * This Command Reflector only accepts the skeleton classes that are in the
 * directory "com/garvitor/server_side"
 */
public class CommandReflector extends CommandExecutor {

	protected CommandReflector() {
	}

	@Override
	public Result execute(Command command, NetworkSession session) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (null == cl) {
			cl = this.getClass().getClassLoader();
		}
		/* Create the full name of the skeleton class */
		StringBuilder sb = new StringBuilder(50);
		final String skeleton = command.getSkeleton();
		final String method = command.getMethod();
		final String skeletonResource = StringUtils.replaceChars("com.garvitor.server_side." + skeleton, '.', '/');
		sb.append(skeletonResource).append(".class");

		Result result = null;

		try {
			URL skeletonUrl = cl.getResource(sb.toString());
			if (null == skeletonUrl) { // check if it can find the skeleton in
				// the predefined classpath.
				throw new com.garvitor.common.rpcexceptions.ServerSideException(
						"Fail to find " + skeleton);
			}

			final Class<?> skeletonCls = cl.loadClass("com.garvitor.server_side." + skeleton);

			/* Find matching method */
			Method skeletonMethod = MethodUtils.getMatchingAccessibleMethod(skeletonCls, method,
					command.findParamClasses());
			if (null == skeletonMethod) {// check if the method exists?
				throw new com.garvitor.common.rpcexceptions.ServerSideException(
						"Fail to find method:" + method + " of "
								+ skeleton);
			}

			/* Invoke the method and obtain the return result */
			Object returnObj = null;
			if (command.isStaticMethod()) {
				returnObj = skeletonMethod.invoke(null, command.findParameters());
			} else {
				/*
				 * It's not a static method, we have to check if can find a no args
				 * constructor
				 */
				Object skeletonInstance = null;
				Constructor<?> skeletonConstructor = ConstructorUtils.getMatchingAccessibleConstructor(skeletonCls,
						new Class[] {});
				if (null == skeletonConstructor) {
					/*
					 * It could be a singleton, we need to use the getInstance method to create an
					 * object
					 */
					Method getInstanceMethod = MethodUtils.getMatchingAccessibleMethod(skeletonCls, "getInstance",
							new Class[] {});
					if (getInstanceMethod != null) {
						skeletonInstance = getInstanceMethod.invoke(null);
					}
				} else {
					skeletonInstance = ConstructorUtils.invokeConstructor(skeletonCls, new Object[] {});
				}

				if (null == skeletonInstance) {
					throw new com.garvitor.common.rpcexceptions.ServerSideException(
							"Fail to construct skeleton:"
									+ skeleton);
				}
				// Set session for the skeletonInstance before invoke its method
				Method sessionMethod = MethodUtils.getMatchingAccessibleMethod(skeletonCls, "setSession",
						new Class[] { NetworkSession.class });
				if (sessionMethod != null) {
					sessionMethod.invoke(skeletonInstance, session);
				}

				returnObj = skeletonMethod.invoke(skeletonInstance, command.findParameters());

			}
			// Convert to Result object
			if (skeletonMethod.getReturnType().equals(void.class)) {
				// return a empty Result
				return Result.VOID_RETURN;
			} else {
				if (null == returnObj) {
					return Result.VOID_RETURN;
				} else {
					result = new Result(returnObj, returnObj.getClass());
					return result;
				}
			}
		} catch (InvocationTargetException e1) {
			ServerSideException ex = new com.garvitor.common.rpcexceptions.ServerSideException(
					"Fail to invoke method: " + method + " of " + skeleton, e1.getCause());
			ex.addContextValue("Skeleton", skeleton)
					.addContextValue("Method", command.getMethod())
					.addContextValue("Parameters", command.getParameters())
					.addContextValue("Parameter Classes", command.getParamClasses());
			Logger.logError(ex.getMessage() + " "  + ex);
			result = new Result(ex, ex.getClass());
			return result;
		} catch (RpcException e1) {
			e1.addContextValue("Skeleton", skeleton).addContextValue("Method", method)
					.addContextValue("Parameters", command.getParameters())
					.addContextValue("Parameter Classes", command.getParamClasses());
			Logger.logError(e1.getMessage() + " " + e1);
			result = new Result(e1, e1.getClass());
			return result;
		} catch (Throwable e2) {
			ServerSideException ex = new com.garvitor.common.rpcexceptions.ServerSideException(
					"Fail to invoke method:" + method + " of the skeleton: " + skeleton, e2);
			ex.addContextValue("Skeleton", skeleton).addContextValue("Method", method)
					.addContextValue("Parameters", command.getParameters())
					.addContextValue("Parameter Classes", command.getParamClasses());
			Logger.logError(ex.getMessage() + " " + ex);
			result = new Result(ex, ex.getClass());
			return result;
		} finally {
			if (null == result) {
				result = Result.VOID_RETURN;
			}
		}
	}

}
