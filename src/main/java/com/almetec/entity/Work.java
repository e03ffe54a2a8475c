/*
 * Empty serializable entity with a fixed serialization version and no fields.
 */
package com.almetec.entity;

import java.io.Serializable;

public class Work implements Serializable{
	private static final long serialVersionUID = 7L;
}
