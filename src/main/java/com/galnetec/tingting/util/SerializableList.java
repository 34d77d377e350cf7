/*
 * Adds nothing to ArrayList but its own class name and a fixed serialVersionUID, so saved lists
 * stay readable across recompiles.
 */
package com.galnetec.tingting.util;

import java.util.ArrayList;

/**
 * The favourite topics, written whole with ObjectOutputStream and read back through
 * FavoriteActivity's class filter, which admits this package and java.util.ArrayList.
 */
public class SerializableList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;
}
