package com.galvevo.SG3D;

/**
 * Mutable 3D coordinate; fields default to 0.
 */
public class point{
		float x;
		float y;
		float z;
}//end point
