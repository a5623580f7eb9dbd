package com.garvitor.common.validator;

import com.garvitor.common.jutils.Translate;

/**
 * validation rules.
 * 
 */
public enum RuleType
{
    /** validation error */
    ERROR("This field is wrong."),
    
    /** field validation. */
    REQUIRED("This field is required."),
    EMAIL("Enter a valid email address."),
    URL("Enter a valid URL."),
    NUMBER("Enter a valid number."),
    DIGITS("Enter only digits."),
    EQUALTO("Enter the same value again."),    
    /**
     * Each text is a translation key for Translate.get; editing the English changes the lookup and
     * needs matching translation entries.
     */
    MAXLENGTH("Enter no more than {0} characters."), // parameters 0 = max length
    MINLENGTH("Enter at least {0} characters."), // parameters 0 = min length
    RANGELENGTH("Enter a value between {0} and {1} characters long."), // parameters 0=min length, 1=max length

    /** validation int. */
    NOT_IN_RANGE_INT("Enter a value outside {0} and {1}."),
    /**
     * NOT_IN_RANGE_INT fills {0} and {1} the same way, naming the bounds of the excluded range.
     */
    RANGE_INT("Enter a value between {0} and {1}."), // parameters 0=min,  1=max
    MAX_INT("Enter a value less than or equal to {0}."), // parameters 0=max
    MIN_INT("Enter a value greater than or equal to {0}."), // parameters 0=min

    /** validation double. */
    NOT_IN_RANGE_DOUBLE("Enter a value outside {0} and {1}."),
    RANGE_DOUBLE("Enter a value between {0} and {1}."), // parameters 0=min,  1=max
    MAX_DOUBLE("Enter a value less than or equal to {0}."), // parameters 0=max
    MIN_DOUBLE("Enter a value greater than or equal to {0}."), // parameters 0=min    
    
    /** validation time. */
    TIME("Valid format hh:mm."),
    
    /** validation json groups. */
    GROUPS("Valid format 2,3,5-8."),
    GROUPS_RANGE("Enter a value between {0} and {1}."), // parameters 0=min, 1=max
    
    /** ip address */
    IP4("Invalid IP address"),        
    
    /** validation equals */
    EQUALS("Enter '{0}'."),
    
    /** validation regex */
    REGEX("Invalid format."),
    /**
     * Same text, and so the same translation key, as REGEX.
     */
    REGEX_WITH_MESSAGE("Invalid format."),

    /** validation results */
    INVALID_VALUE("You cannot enter this value."),

    /** validation date */
    /* greater than an date */
    DATEGREATERTHAN("End date must be greater than '{0}'."),
    DATE_BEFORE("Enter a date before {0}."), // parameters 0 = max date
    DATE_AFTER("Enter a date after {0}."), // parameters 0 = min date
    
    /** validation datetime */
    /* datetime before a datetime */
    DATETIME_BEFORE("Enter a date and time before {0}."),
    DATETIME_AFTER("Enter a date and time after {0}."),
    /* datetime before now */
    DATETIME_BEFORE_NOW("Enter a date and time before now."),
    DATETIME_AFTER_NOW("Enter a date and time after now."),
    
    /** validation date */
    DATE_BEFORE_TODAY("Enter a date before today."),
    DATE_AFTER_TODAY("Enter a date after today."),
    
    /** validation unique */
    UNIQUE("This value already exists."),

    /** validation file exists */
    FILE_EXISTS("This file does not exist."),
    
    /** validation folder exists */
    FOLDER_EXISTS("This folder does not exist."),
    
    /** validation parent exists */
    PARENT("Parent does not exist or unreachable or circular reference.");
    
    /** The rule*/
    private final String message;

    /**
     * The <code>Rule</code> constructor.
     * 
     * @param message - the rule translation key.
     */
    RuleType(String message)
    {
        this.message = message;
    }
    
    /**
     * Gets rule translated message.
     * 
     * @return the rule message.
     */
    public String getMessage()
    {
        // Placeholders {0} to {2} are filled after translation by plain text replacement, not
        // MessageFormat. Translations must keep the markers, and quotes as in EQUALS stay literal.
        return Translate.get(message);
    }
}
