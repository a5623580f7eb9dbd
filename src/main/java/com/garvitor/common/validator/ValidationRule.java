package com.garvitor.common.validator;

import com.garvitor.common.logger.Logger;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javafx.scene.control.Control;

/**
 * validation rules.
 * 
 */
public class ValidationRule
{
    private String field;
    private Control control;
    private RuleType ruleType;
    private Object[] parameters;
    private int parametersCount;

    /**
     * The <code>ValidationRule</code> constructor.
     * @param field the field name.
     * @param control the field control.
     * @param rule - the validation rule type.
     * @param parameters - the rule message parameters.
     */
    public ValidationRule(String field, Control control, RuleType rule, Object... parameters)
    {
        this.field = field;
        this.control = control;
        this.ruleType = rule;
        this.parameters = parameters;
        // Highest valid parameter index: -1 when none were passed, so every getter then throws.
        this.parametersCount = parameters.length - 1;
    }
    
    /**
     * The <code>ValidationRule</code> constructor.
     * @param simpleRule the simple rule.
     */
    public ValidationRule(SimpleRule simpleRule)
    {
        // A rule built from a SimpleRule has no field or control and shares that rule's parameter
        // array.
        this.field = null;
        this.control = null;
        this.ruleType = simpleRule.getRuleType();
        this.parameters = simpleRule.getParameters();
        this.parametersCount = parameters.length - 1;
    }
    
    /**
     * The <code>ValidationRule</code> constructor.
     * @param fld the field name.
     * @param simpleRule the simple rule.
     */
    public ValidationRule(String fld, SimpleRule simpleRule)
    {
        // Like the constructor above, but keeps the field name.
        this.field = fld;
        this.control = null;
        this.ruleType = simpleRule.getRuleType();
        this.parameters = simpleRule.getParameters();
        this.parametersCount = parameters.length - 1;
    }

    /**
     * Gets field.
     * @return field.
     */
    public String getField() {
        return field;
    }    
    
    /**
     * Gets ruleType.
     * @return ruleType.
     */
    public RuleType getRuleType()
    {
        return ruleType;
    }

    /**
     * Gets parameter i.
     * @param index index of the parameter.
     * @return the parameter at index.
     * @throws java.lang.Exception
     */
    public int getParameterAsInt(int index) throws Exception
    {
        if (parametersCount < index) throw new Exception("parameter " + index + " is missing from rule:" + ruleType.name() + " for " + (control == null ? field : control.getClass().getName()));
        
        // The parameter must be an Integer; other number types throw ClassCastException.
        return (int) parameters[index];
    }
    
    /**
     * Gets parameter i.
     * @param index index of the parameter.
     * @return the parameter at index.
     * @throws java.lang.Exception
     */
    public double getParameterAsDouble(int index) throws Exception
    {
        if (parametersCount < index) throw new Exception("parameter " + index + " is missing from rule:" + ruleType.name() + " for " + (control == null ? field : control.getClass().getName()));
        
        // The parameter must be a Double; passing 5 instead of 5.0 throws ClassCastException.
        return (double) parameters[index];
    }

    /**
     * Gets parameter i.
     * @param index index of the parameter.
     * @return the parameter at index.
     * @throws java.lang.Exception
     */
    public Object getParameterAsObject(int index) throws Exception
    {
        if (parametersCount < index) throw new Exception("parameter is missing");
        
        return parameters[index];
    }

    /**
     * Gets parameter as String.
     * @param index index of the parameter.
     * @return the string parameter.
     * @throws java.lang.Exception
     */
    public String getParameterAsString(int index) throws Exception
    {
        if (parametersCount < index) throw new Exception("parameter is missing");
        
        // A null parameter becomes the text "null".
        return String.valueOf(parameters[index]);
    }

    /**
     * Gets parameter as LocalDate.
     * @param index index of the parameter.
     * @return the LocalDate parameter.
     * @throws java.lang.Exception
     */
    public LocalDate getParameterAsLocalDate(int index) throws Exception
    {
        if (parametersCount < index) throw new Exception("parameter is missing");
        
        // The parameter must be a LocalDate or null; a LocalDateTime here throws
        // ClassCastException.
        return (LocalDate) parameters[index];
    }

    /**
     * Gets parameter as LocalDateTime.
     * @param index index of the parameter.
     * @return the LocalDateTime parameter.
     * @throws java.lang.Exception
     */
    public LocalDateTime getParameterAsLocalDateTime(int index) throws Exception
    {
        if (parametersCount < index) throw new Exception("parameter is missing");
        
        // The parameter must be a LocalDateTime or null; a LocalDate here throws
        // ClassCastException.
        return (LocalDateTime) parameters[index];
    }

    /**
     * Gets the message.
     * @return the message.
     */
    public String getMessage()
    {
        // read the ruletype.message to populate {0}, {1}, ..., if any.
        String message = ruleType.getMessage();

        // A missing parameter is logged and leaves that placeholder and later ones unfilled;
        // earlier replacements are kept.
        try
        {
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
     * Gets Control.
     * @return Control.
     */
    public Control getControl() {
        return control;
    }
}
