/*
 * Pairs a request id with its Result and a result class name; toString gives "Response-7" for id
 * 7.
 */
package com.garvitor.common.networking;

public class Response {
	
	private final Long id;
	private final Result result;
	private final String resultClass;
	
	public Response(Long id, Result result, String resultClass) {
		this.id = id;
		this.result = result;
		this.resultClass = resultClass;
	}
	
	public Long getId() {
		return this.id;
	}

	public Result getResult() {
		return this.result;
	}

	public String getResultClass() {
		return this.resultClass;
	}

	@Override
	public String toString() {
		String format = String.format("Response-%d", id);
		return format;
	}

}
