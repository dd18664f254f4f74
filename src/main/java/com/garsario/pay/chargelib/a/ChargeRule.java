package com.garsario.pay.chargelib.a;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The charge types offered, in button order: 0 PayPal, 1 Fortumo.
 */
public class ChargeRule implements Serializable {
	private final ArrayList<Integer> types;

	public ChargeRule(ArrayList<Integer> types) {
		// The list is kept as given, so later changes made by the caller show through.
		this.types = types;
	}

	public ArrayList<Integer> getTypes() {
		return types;
	}
}
