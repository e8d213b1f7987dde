package com.evbefen.device;

/******************************************************************
*
* IddkMarker: marker interface
*
******************************************************************/
public interface IddkMarker {

}
