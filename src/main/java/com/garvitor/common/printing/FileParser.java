/*
 * Fills in placeholders in a list of template lines and returns them as one string.
 * parseTemplateFile sends each line through updateVariables, which finds each {NAME} or {(f)NAME}
 * token, looks up a Variable under "{NAME}" and hands the value and the function character to
 * Variable.replaceWithFunction. Tokens with no matching entry are left as written.
 */
package com.garvitor.common.printing;

import com.garvitor.common.jutils.StringHashMap;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileParser {

	private final StringHashMap<Variable> variables;
	List<String> src;

	FileParser(StringHashMap<Variable> variables, List<String> src) {
		this.src = src;
		this.variables = variables;
	}

	private static final Pattern VARIABLE_PATTERN =
			Pattern.compile("\\{(\\(([ULCN,.]|[\\+\\-\\*/][0-9]+)\\))?([A-Z][A-Z_0-9]*)\\}");

	private String updateVariables(String line) {
		Matcher matcher = VARIABLE_PATTERN.matcher(line);
		while (matcher.find()) {
			String fullMatch = matcher.group();
			String functionPart = matcher.group(2);
			String variableName = matcher.group(3);

			// The key leaves out the function part, so {(U)NAME} and {NAME} read the same map
			// entry.
			String key = "{" + variableName + "}";
			Variable varObj = variables.get(key);
			if (varObj != null) {
				String value = varObj.getValue();
				// '\0' means no function. For a token like {(+12)NAME} only '+' is passed on.
				char function = (functionPart != null && !functionPart.isEmpty()) ? functionPart.charAt(0) : '\0';
				line = Variable.replaceWithFunction(line, fullMatch, value, function);
			}
		}
		return line;
	}

	public String parseTemplateFile() {
		StringBuilder sb = new StringBuilder();
		for (String bufferLine : src) {
			// Every line gets a trailing newline, including the last; an empty list yields "".
			sb.append(updateVariables(bufferLine)).append("\n");
		}
		return sb.toString();
	}
}
