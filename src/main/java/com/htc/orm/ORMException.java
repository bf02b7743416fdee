/*
 * Checked exception thrown when Model cannot insert, update or delete a row.
 */
package com.htc.orm;

public class ORMException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    public ORMException(String string)
    {
        super(string);
    }
}
