/*
 * Serializable point of interest made of a name, a map point and an address, all public fields.
 */
package com.belmedor.transportsystems.info;

import com.torrerio.android.maps.Point2D;

import java.io.Serializable;

public class PoiInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	/**
	 * Java serialization of a PoiInfo succeeds only if Point2D is Serializable too.
	 */
	public Point2D point2d;
	public String address;
}
