package com.evbefen.device;

/******************************************************************
   *
   * IddkDefaultValue: special data type for default values of properties
   * 
   ******************************************************************/
public final class IddkDefaultValue extends IntChoice
{
}
