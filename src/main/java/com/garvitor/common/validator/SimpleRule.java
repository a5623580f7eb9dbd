package com.garvitor.common.validator;

import com.garvitor.common.logger.Logger;

/**
 * validation rules.
 * 
 */
public class SimpleRule
{
    private final RuleType ruleType;
    private final Object[] parameters;
    private final int parametersCount;

    /**
     * The <code>SimpleRule</code> constructor.
     * 
     * @param rule - the validation rule type.
     * @param parameters - the rule message parameters.
     */
    public SimpleRule(RuleType rule, Object... parameters)
    {
        this.ruleType = rule;
        this.parameters = parameters;
        // Highest valid index: -1 when no parameters were given, so every getter then throws.
        this.parametersCount = parameters.length - 1;
    }
    
    /**
     * Gets rule type.
     * 
     * @return the rule type.
     */
    public RuleType getRuleType()
    {
        return ruleType;
    }

    /**
     * Gets parameter i.
     * 
     * @param index - index of the parameter.
     * @return - the parameter at index.
     */
    public int getParameterAsInt(int index) throws Exception
    {
        if (parametersCount < index) throw new Exception("parameter " + index + " is missing from rule:" + ruleType.name());
        
        // The parameter must be an Integer; a Long or any other type throws ClassCastException
        // here.
        return (int) parameters[index];
    }

    /**
     * Gets parameter i.
     * 
     * @param index - index of the parameter.
     * @return - the parameter at index.
     */
    public Object getParameterAsObject(int index) throws Exception
    {
        if (parametersCount < index) throw new Exception("parameter is missing");
        
        return parameters[index];
    }

    /**
     * Gets parameter as String.
     * 
     * @param index - the parameter index.
     * @return - the string parameter.
     */
    public String getParameterAsString(int index) throws Exception
    {
        if (parametersCount < index) throw new Exception("parameter is missing");
        
        // A null parameter becomes the text "null".
        return String.valueOf(parameters[index]);
    }

    /**
     * Gets the message.
     * @return the message.
     */
    public String getMessage()
    {
        // read the ruletype.message to populate {0}, {1}, ..., if any.
        String message = ruleType.getMessage();

        // A missing parameter is logged, and the message is returned with that placeholder and
        // later ones unfilled. Earlier replacements are kept.
        try
        {
            // replace fills every occurrence, so a repeated {0} is filled each time.
            if (message.contains("{0}")) message = message.replace("{0}", getParameterAsString(0));
            if (message.contains("{1}")) message = message.replace("{1}", getParameterAsString(1));
            if (message.contains("{2}")) message = message.replace("{2}", getParameterAsString(2));
        }
        catch (Exception ex)
        {
            Logger.logError(ex.getMessage());
        }
        
        return message;
    }
    
    /**
     * Gets parameters.
     * 
     * @return parameters.
     */
    public Object[] getParameters() {
        // Returns the stored array itself; a ValidationRule built from this rule shares it.
        return parameters;
    }   
}
