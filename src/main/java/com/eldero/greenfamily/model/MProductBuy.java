/*
 * Declares four private String fields and has no methods or constructors.
 */
package com.eldero.greenfamily.model;

public class MProductBuy {
	private String ProId;
	private String proCount;
	private String ProName;
	private String ProPrice;
}
