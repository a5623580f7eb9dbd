package com.garvitor.common.networking;

import com.garvitor.common.json.JsonSerializer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ClassUtils;

/**
 * A remote call: the server_side skeleton class, its method and the parameters. It travels as
 * JSON inside a {@link Request}, so each parameter is kept as its own JSON text next to the name
 * of its declared class; the server reads it back as that class.
 */
public class Command {

	private final String skeleton;
	private final String method;
	private final boolean isStatic;
	private final String token;
	private final List<String> paramClasses = new ArrayList<>();
	private final List<String> parameters = new ArrayList<>();

	public Command(String skeleton, String method, boolean isStatic, String token) {
		this.skeleton = skeleton;
		this.method = method;
		this.isStatic = isStatic;
		this.token = token;
	}

	/**
	 * Adds a parameter of the remote method. The type is the class the server method declares
	 * (the method is looked up by these classes); the value is written with its own class.
	 */
	public void addParameter(Object value, Class<?> type) {
		paramClasses.add(type.getName());
		parameters.add(JsonSerializer.getInstance().toJson(value, value != null ? value.getClass() : type));
	}

	public String getSkeleton() {
		return this.skeleton;
	}

	public String getMethod() {
		return this.method;
	}

	public String getToken() {
		return this.token;
	}

	public boolean isStaticMethod() {
		return this.isStatic;
	}

	/**
	 * The declared classes of the parameters, in order.
	 */
	public Class<?>[] findParamClasses() throws ClassNotFoundException {
		Class<?>[] classes = new Class<?>[paramClasses.size()];
		for (int i = 0; i < classes.length; i++) {
			classes[i] = ClassUtils.getClass(paramClasses.get(i));
		}
		return classes;
	}

	/**
	 * The parameter values, each read back from JSON as its declared class.
	 */
	public Object[] findParameters() throws ClassNotFoundException {
		Class<?>[] classes = findParamClasses();
		Object[] values = new Object[classes.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = JsonSerializer.getInstance().fromJson(parameters.get(i), classes[i]);
		}
		return values;
	}

	/**
	 * The parameters as their JSON texts.
	 */
	public List<String> getParameters() {
		return this.parameters;
	}

	/**
	 * The names of the declared parameter classes.
	 */
	public List<String> getParamClasses() {
		return this.paramClasses;
	}

}
