/*
 * Wraps a single int so it can act as a Number and be compared and hashed by that value.
 * Subclasses can use checkAllowed to limit the value to a fixed set.
 */
package com.evbefen.device;

public class IntChoice extends Number implements Comparable {
    protected int value = 0;

    public IntChoice()
    {
        value = 0;
    }

    public IntChoice(int value)
    {
        this.value = value;
    }
    
    /**
     * A linear scan of allowedValues: an empty array rejects every value, and a miss throws with
     * the given message.
     */
    protected static void checkAllowed(int[] allowedValues, int value, String message) throws IddkInvalidValueException
    {
        boolean flag = false;
        for(int i = 0; i < allowedValues.length; i++)
            if(value == allowedValues[i])
            {
                flag = true;
                break;
            }

        if(!flag)
            throw new IddkInvalidValueException(message);
    }

    public final int getValue()
    {
        return value;
    }

    public void setValue(final int value)
    {
        this.value = value;
    }

    /**
     * Orders by the difference of the two values, so 5 against 2 gives 3. A null argument counts
     * as equal.
     */
    public int compareTo(final Object other)
    {
        final IntChoice otherChoice = (IntChoice)other;
        if(otherChoice == null)
            return 0;
        else
            return value - otherChoice.value;
    }

    public double doubleValue()
    {
        return (double)value;
    }

    /**
     * Requires the exact same runtime class, so two different subclasses holding equal values are
     * not equal.
     */
    public boolean equals(final Object other)
    {
        return (other != null) && other.getClass() == getClass() && value == ((IntChoice)other).value;
    }

    public float floatValue()
    {
        return (float)value;
    }

    public int hashCode()
    {
        return value;
    }

    public int intValue()
    {
        return value;
    }

    public long longValue()
    {
        return (long)value;
    }

    public String toString()
    {
        Integer value = this.value;
        return value.toString();
    }

}
