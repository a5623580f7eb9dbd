package com.garvitor.common.printing;

/**
 * Template variable with name/value and string processing functions.
 */

public class Variable {

    private String name;
    private String value;

    public Variable(String name, String value) {
        this.name = "";
        this.value = "";
        this.name = name;
        this.value = value;
    }

    private static int getNumFromVar(String variable) {
        String tmp = variable.substring(3);
        tmp = tmp.substring(0, tmp.indexOf(")"));
        return Integer.parseInt(tmp);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return " name: " + name + " value: " + value;
    }

    public static String replaceWithFunction(String line, String variable, String value, char func) {
        if (value.isEmpty() && func == (char) 0) {
            return line.replace(variable, value);
        }

        String tmp = line;
        if (!value.isEmpty()) {
            switch (func) {
                case (char) 0 ->
                    tmp = line.replace(variable, value);
                case 'U' ->
                    tmp = line.replace(variable, value.substring(0, 1).toUpperCase() + value.substring(1));
                case 'P' ->
                    tmp = line.replace(variable, NounUtils.getPlural(value));
                case 'S' ->
                    tmp = line.replace(variable, NounUtils.getSingular(value));
                case 'C' ->
                    tmp = line.replace(variable, value.toUpperCase());
                case 'L' ->
                    tmp = line.replace(variable, value.toLowerCase());
                case 'N' -> {
                    String val = value.toLowerCase();
                    val = val.replace("\\", ".");
                    val = val.replace("/", ".");
                    String[] parts = val.split("src\\.main\\.java\\.");
                    if (parts.length == 2) {
                        val = parts[1];
                    }
                    tmp = line.replace(variable, val);
                }
                case '*' -> {
                    int num = 0, numValue = 0;
                    try {
                        num = getNumFromVar(variable);
                        numValue = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                    }
                    tmp = line.replace(variable, "" + (num * numValue));
                }
                case '+' -> {
                    int num = 0, numValue = 0;
                    try {
                        num = getNumFromVar(variable);
                        numValue = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                    }
                    tmp = line.replace(variable, "" + (num + numValue));
                }
                case ',' ->
                    tmp = line.replace(variable, value + ",");
                case '-' -> {
                    int num = 0, numValue = 0;
                    try {
                        num = getNumFromVar(variable);
                        numValue = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                    }
                    tmp = line.replace(variable, "" + (numValue - num));
                }
                case '.' ->
                    tmp = line.replace(variable, value + ".");
                case '/' -> {
                    int num = 1, numValue = 1;
                    try {
                        num = getNumFromVar(variable);
                        numValue = Integer.parseInt(value);
                    } catch (Exception e) {
                    }
                    tmp = line.replace(variable, "" + (numValue / num));
                }
                default ->
                    tmp = line.replace(variable, "XXXXXXXXXXX");
            }
        }
        return tmp;
    }
}
